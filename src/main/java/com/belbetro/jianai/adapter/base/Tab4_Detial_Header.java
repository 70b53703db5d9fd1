/*
 * Read-only row of shared interests on a profile: title labels the row and like holds its content
 * as one string. gettype 2 and layout item_tab4_detial_header select its binder.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

/**
 * "What we have in common" row (UserInfo.same, gettype 2): shared hobbies and shared destinations.
 */
public class Tab4_Detial_Header implements Serializable, AdapterItem<Tab4_Detial_Header> {
    String like;
    String title;

    public String getLike() {
        return like;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int gettype() {
        return 2;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab4_detial_header;
    }

    @Override
    public Tab4_Detial_Header getdata() {
        return this;
    }
}
