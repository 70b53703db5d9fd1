/*
 * Holds one row of editable profile data (a title, a value and an int image) and acts as its own
 * list item: gettype returns 1, getViewType returns the item_edit_info layout resource and getdata
 * returns the object itself.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

//修改个人信息的内容
public class Edit_Info implements Serializable, AdapterItem<Edit_Info> {
    /**
     * Title and value start as empty strings, so an object built with the no-argument constructor
     * has non-null text; img stays 0 until it is set.
     */
    String title = "";
    String value = "";
    int img;

    public Edit_Info() {
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Edit_Info(String title, String value, int img) {
        this.title = title;
        this.value = value;
        this.img = img;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_edit_info;
    }

    @Override
    public Edit_Info getdata() {
        return this;
    }
}
