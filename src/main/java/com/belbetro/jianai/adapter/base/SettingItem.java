/*
 * One settings row whose behaviour depends on type. gettype always returns 1, so every row,
 * dividers included, shares the activity_setting_item layout and binder case.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

/**
 * Settings row; a null title marks a divider. type: 1 arrow, 2 notification switch, 3 cache size,
 * 4 recommendation switch.
 */
public class SettingItem implements Serializable, AdapterItem<SettingItem> {
    int img;
    String title;
    int type;

    /**
     * Leaves title null and img and type at 0, which yields a divider row.
     */
    public SettingItem() {
    }

    public SettingItem(int img, String title, int type) {
        this.img = img;
        this.title = title;
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.activity_setting_item;
    }

    @Override
    public SettingItem getdata() {
        return this;
    }
}
