/*
 * Holds a title, a message and an int image for one entry, set through one of two constructors and
 * changeable by setters.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class TeQuan implements Serializable {

    private String tq_title,tq_message;
    private int tq_image;

    /**
     * Takes the image first, then the title and the message.
     */
    public TeQuan(int tq_image,String tq_title, String tq_message) {
        this.tq_image = tq_image;
        this.tq_title = tq_title;
        this.tq_message = tq_message;
    }

    /**
     * Leaves tq_image at the int default 0 until setTq_image is called.
     */
    public TeQuan(String tq_title, String tq_message) {
        this.tq_title = tq_title;
        this.tq_message = tq_message;
    }

    public int getTq_image() {
        return tq_image;
    }

    public String getTq_message() {
        return tq_message;
    }

    public String getTq_title() {
        return tq_title;
    }

    public void setTq_image(int tq_image) {
        this.tq_image = tq_image;
    }

    public void setTq_message(String tq_message) {
        this.tq_message = tq_message;
    }

    public void setTq_title(String tq_title) {
        this.tq_title = tq_title;
    }
}
