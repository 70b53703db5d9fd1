/*
 * Listener that gets text through onText, or a separate notification through onEmpty.
 */
package com.belbetro.jianai.utils;

public interface TextListener {
    void onText(String txt);
    void onEmpty();
}
