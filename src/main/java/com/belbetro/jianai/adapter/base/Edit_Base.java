/*
 * Section row of the edit-profile list. It supplies its own layout id, gives the binder case
 * through gettype and returns itself as the bound data, so no separate wrapper is needed.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

/**
 * Section row of the edit-profile screen; type is the binder case: 1 album, 2 introduction, 3 basic info.
 */
public class Edit_Base implements Serializable, AdapterItem<Edit_Base> {
    String title;
    int type;

    public Edit_Base(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int gettype() {
        return type;
    }

    @Override
    public int getViewType() {
        return R.layout.item_edit_base;
    }

    @Override
    public Edit_Base getdata() {
        return this;
    }
}
