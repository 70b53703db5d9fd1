/*
 * Holds one entry for a multi-type list from the com.chad.library adapter package: aid, img,
 * title, cnname, a selected flag and an item type chosen at construction. getItemType, which
 * MultiItemEntity requires, and getType both return that type, and setType can change it later.
 */
package com.belbetro.jianai.adapter.base;

import java.io.Serializable;

public class Tab3_Mdd_Child implements Serializable,com.chad.library.adapter.base.entity.MultiItemEntity {

    String aid,img,title,cnname;
    boolean selected;        // 是否已选择

    private int type;        // 条目类型，实现MultiItemEntity接口需要

    /**
     * The three constants name the type values 0, 1 and 2 to pass to the constructor, which itself
     * accepts any int without checking it.
     */
    public static final int PICTURE_CONTENT = 0;
    public static final int PICTURE_TITLE   = 1;
    public static final int PICTURE_FOOTER  = 2;

    public Tab3_Mdd_Child(int type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public String getCnname() {
        return cnname;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
