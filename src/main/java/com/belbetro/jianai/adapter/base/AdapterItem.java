/*
 * Contract for a list row: its layout id, its row kind and its bound data.
 */
package com.belbetro.jianai.adapter.base;

public interface AdapterItem<T> {
    int getViewType();
    int gettype();
    T getdata();
}
