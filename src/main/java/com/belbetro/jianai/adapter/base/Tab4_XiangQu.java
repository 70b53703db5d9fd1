/*
 * Serializable row item of six String fields with accessors, drawn with the item_tab4_xiangqu
 * layout. getdata returns the item itself and gettype returns 1, so ItemAdapter binds it only
 * through its ItemBinder, with no footer step.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab4_XiangQu implements Serializable,AdapterItem<Tab4_XiangQu> {
    /**
     * No constructor is declared, so every field starts null until the setters run.
     */
    String aid,img,text,title,t_img,big;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getT_img() {
        return t_img;
    }

    public void setT_img(String t_img) {
        this.t_img = t_img;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    @Override
    public String toString() {
        // big is not included, so two items that differ only in big print the same.
        return "Tab4_XiangQu{" +
                "aid='" + aid + '\'' +
                ", img='" + img + '\'' +
                ", text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", t_img='" + t_img + '\'' +
                '}';
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab4_xiangqu;
    }

    @Override
    public Tab4_XiangQu getdata() {
        return this;
    }

    @Override
    public int gettype() {
        return 1;
    }
}
