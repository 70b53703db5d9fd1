/*
 * Callback that receives one int; the list setups in ViewUtils pass 1 for refresh and 2 for
 * load-more.
 */
package com.belbetro.jianai.utils;

public interface IntCallback {
    void onIndex(int index);
}
