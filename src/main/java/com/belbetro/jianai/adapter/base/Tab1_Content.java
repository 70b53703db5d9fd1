/*
 * Describes one content row: a user's avatar, online flag, id, name, star, age, distance, title,
 * like, sex and image, plus a list of Tab1_Content2 entries and a separate count. As a list item
 * it reports type 1, the item_tab1_content layout and itself as data. All fields are filled
 * through setters that check nothing.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Tab1_Content implements Serializable, AdapterItem<Tab1_Content> {
    /**
     * Only online starts as an empty string; every other String here is null until it is set.
     */
    String head_img,online="",uid,nack_name,star,age,distance,title,like,sex, img;
    /**
     * getAim returns this list itself, not a copy, so a caller that edits it changes this object;
     * the list is null until setAim is called.
     */
    ArrayList<Tab1_Content2> aim;
    /**
     * aim_count is stored apart from aim and is never derived from it, and nothing here keeps it
     * equal to aim.size(). For example, it can hold 5 while the list has three entries.
     */
    int aim_count;

    public String getAge() {
        return age;
    }

    public ArrayList<Tab1_Content2> getAim() {
        return aim;
    }

    public int getAim_count() {
        return aim_count;
    }

    public String getDistance() {
        return distance;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getImg() {
        return img;
    }

    public String getLike() {
        return like;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getOnline() {
        return online;
    }

    public String getSex() {
        return sex;
    }

    public String getStar() {
        return star;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAim(ArrayList<Tab1_Content2> aim) {
        this.aim = aim;
    }

    public void setAim_count(int aim_count) {
        this.aim_count = aim_count;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab1_content;
    }

    @Override
    public Tab1_Content getdata() {
        return this;
    }
}
