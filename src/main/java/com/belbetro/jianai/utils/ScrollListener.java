/*
 * Listener for scroll offsets, given as dy before dx, plus a separate stop notification.
 */
package com.belbetro.jianai.utils;

public interface ScrollListener {
    void onScrolled(int dy,int dx);
    void onScrollStopped();
}
