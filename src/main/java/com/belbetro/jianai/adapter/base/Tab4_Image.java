/*
 * Serializable row item holding an id, an image, a small image and text, drawn with the
 * item_edit_header layout. Its row kind is 1, so ItemAdapter never gives it footer binding.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab4_Image implements Serializable,AdapterItem<Tab4_Image> {
    String iid;

    /**
     * Leaves small_img null; set it afterwards when it is needed.
     */
    public Tab4_Image(String iid, String img, String text) {
        this.iid = iid;
        this.img = img;
        this.text = text;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    String img;

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    String small_img;
    String text;

    @Override
    public String toString() {
        // small_img is left out of this text.
        return "Tab4_Image{" +
                "iid='" + iid + '\'' +
                ", img='" + img + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * The no-argument form leaves every field null until the setters fill it.
     */
    public Tab4_Image() {

    }


    @Override
    public int getViewType() {
        return R.layout.item_edit_header;
    }

    @Override
    public Tab4_Image getdata() {
        return this;
    }

    @Override
    public int gettype() {
        return 1;
    }
}
