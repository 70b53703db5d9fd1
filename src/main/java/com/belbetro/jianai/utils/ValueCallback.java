/*
 * Generic callback that delivers a single value of type T.
 */
package com.belbetro.jianai.utils;

public interface ValueCallback<T> {
    void onValue(T value);
}
