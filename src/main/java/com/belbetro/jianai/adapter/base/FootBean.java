/*
 * Footer row bound with layout item_foot. text starts as the empty string and setText picks the
 * footer's state, while gettype and getdata serve the adapter.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

/**
 * List footer (gettype 9): ViewUtils.bindFootView switches on its text, so the text is never null.
 */
public class FootBean implements Serializable, AdapterItem<FootBean> {
    String text = "";

    public FootBean() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int gettype() {
        return 9;
    }

    @Override
    public int getViewType() {
        return R.layout.item_foot;
    }

    @Override
    public FootBean getdata() {
        return this;
    }
}
