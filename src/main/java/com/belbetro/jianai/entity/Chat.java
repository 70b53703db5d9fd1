/*
 * Serializable holder of an image and a title, read only through its getters; it has no setters.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

/**
 * A shared destination in WantGo.aim, shown as a label on the chat header card.
 */
public class Chat implements Serializable {
    String img;
    String title;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
