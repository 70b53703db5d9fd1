/*
 * Mutable holder that pairs an int icon1 and a String icon3 with the ImageView showing them, plus
 * a bendi flag; all four are set in the constructor and can be replaced through setters.
 */
package com.belbetro.jianai.emojicon.emoji;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * emojicon和ImageView的对应的Entity类
 */

public class Emojicons implements Serializable{

    private int icon1;
    private String icon3;
    private ImageView view;
    private boolean bendi;

    /**
     * Arguments come in the order icon1, icon3, bendi, view, which differs from the field order.
     */
    public Emojicons(int icon1, String icon3, boolean bendi, ImageView view){
        this.icon1 = icon1;
        this.icon3 = icon3;
        this.bendi = bendi;
        this.view = view;
    }

    public int getIcon1() {
        return icon1;
    }

    public String getIcon3() {
        return icon3;
    }

    public ImageView getView() {
        return view;
    }

    public boolean isBendi() {
        return bendi;
    }

    public void setBendi(boolean bendi) {
        this.bendi = bendi;
    }

    public void setIcon1(int icon1) {
        this.icon1 = icon1;
    }

    public void setIcon3(String icon3) {
        this.icon3 = icon3;
    }

    public void setView(ImageView view) {
        this.view = view;
    }
}
