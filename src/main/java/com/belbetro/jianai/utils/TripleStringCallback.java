/*
 * Callback that delivers three String results together in one call.
 */
package com.belbetro.jianai.utils;

public interface TripleStringCallback {
    void onTriple(String result,String result1,String result2);
}
