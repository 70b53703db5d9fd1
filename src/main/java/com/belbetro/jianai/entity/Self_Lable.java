/*
 * Pairs an int img with a String value, both set by the only constructor and replaceable through
 * setters.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class Self_Lable implements Serializable{
    int img;
    String value;

    public Self_Lable(int img, String value) {
        this.img = img;
        this.value = value;
    }

    public int getImg() {
        return img;
    }

    public String getValue() {
        return value;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
