/*
 * Wraps a list of Tab1_Header_Item for the header row. gettype returns 0, where the content rows
 * here return 1, and getViewType gives the item_tab1_header layout. getItems hands back the stored
 * list itself, which is null until setItems is called.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Tab1_Header implements Serializable, AdapterItem<Tab1_Header> {
    ArrayList<Tab1_Header_Item> items;

    public ArrayList<Tab1_Header_Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Tab1_Header_Item> items) {
        this.items = items;
    }

    @Override
    public int gettype() {
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab1_header;
    }

    @Override
    public Tab1_Header getdata() {
        return this;
    }


}
