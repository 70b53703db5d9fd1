/*
 * Generic callback that delivers two results of separate types, T and T1, in one call.
 */
package com.belbetro.jianai.utils;

public interface PairCallback<T,T1> {
    void onPair(T result1,T1 result2);
}
