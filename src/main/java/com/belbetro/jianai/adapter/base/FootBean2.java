/*
 * Footer row with layout item_foot2. It has no setter, so its text stays the empty string it
 * starts with, and it returns itself as the adapter data.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

/**
 * Secondary footer (gettype 8) of the album grid on the edit-profile screen.
 */
public class FootBean2 implements Serializable, AdapterItem<FootBean2> {
    String text = "";

    public String getText() {
        return text;
    }

    @Override
    public int gettype() {
        return 8;
    }

    @Override
    public int getViewType() {
        return R.layout.item_foot2;
    }

    @Override
    public FootBean2 getdata() {
        return this;
    }
}
