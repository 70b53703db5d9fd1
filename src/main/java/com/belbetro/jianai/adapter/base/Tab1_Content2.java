/*
 * Holds one entry of the aim list in Tab1_Content: an image, an aid and a title, each null until
 * set.
 */
package com.belbetro.jianai.adapter.base;

import java.io.Serializable;

public class Tab1_Content2 implements Serializable {
    String img,aid,title;

    public String getAid() {
        return aid;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The text shows img and title only and leaves out aid, so two entries that differ only by aid
     * print the same.
     */
    @Override
    public String toString() {
        return "Tab1_Content2{" +
                "img='" + img + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
