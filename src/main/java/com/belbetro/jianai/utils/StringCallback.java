/*
 * Callback that delivers a single String result to its implementer.
 */
package com.belbetro.jianai.utils;

public interface StringCallback {
    void onString(String result);
}
