/*
 * Holds header data: poster id, name, avatar, sex, age, star, address, title, hi_text, creation
 * time, follow status, rid, an image array, and read and comment counts. Besides Tab3_Content's
 * fields it adds hi_text, follow_status and comment_count. gettype returns 0 like the other header
 * class here, and getViewType gives the item_tab3_detials_header layout.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab3_Detials_Header implements Serializable, AdapterItem<Tab3_Detials_Header> {
    String uid, nack_name, head_img, sex, age, star, address, title, hi_text, create_time,follow_status,rid;
    /**
     * getImg hands out this array itself and setImg keeps the caller's array, so later writes on
     * either side show in both. The array is null until it is set.
     */
    String[] img;
    int read_count;//浏览数量
    /**
     * Both counts are ints defaulting to 0, and their setters store any int, negatives included,
     * without checking it.
     */
    int comment_count;//评论数量



    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHi_text() {
        return hi_text;
    }

    public String[] getImg() {
        return img;
    }

    public String getNack_name() {
        return nack_name;
    }

    public int getRead_count() {
        return read_count;
    }

    public String getRid() {
        return rid;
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


    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHi_text(String hi_text) {
        this.hi_text = hi_text;
    }

    public void setImg(String[] img) {
        this.img = img;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public void setRid(String rid) {
        this.rid = rid;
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
        // Returns 0 where the row classes here return 1, so code that branches on gettype can tell
        // this header apart.
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab3_detials_header;
    }

    @Override
    public Tab3_Detials_Header getdata() {
        return this;
    }


}
