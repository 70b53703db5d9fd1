/*
 * Serializable holder of an image, a title and a text for one banner page, read only through
 * getters.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

/**
 * One page of the VIP banner (Vip_Params.banner).
 */
public class VipBanner implements Serializable {
    String img;
    String title;
    String text;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
