/*
 * Data-free banner row. It carries no fields, only binder case 0 and layout item_tab4_header, and
 * returns itself as the bound data.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

/**
 * Full-span banner row at the top of the profile's destination and check-in lists (gettype 0).
 */
public class Tab4_Header implements Serializable, AdapterItem<Tab4_Header> {

    @Override
    public int gettype() {
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab4_header;
    }

    @Override
    public Tab4_Header getdata() {
        return this;
    }
}
