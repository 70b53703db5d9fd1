/*
 * Serializable row item made of String fields with getters and setters, shown with the
 * item_tab4_gzfs layout. ItemAdapter inflates that layout from getViewType and hands the object to
 * its ItemBinder. getdata returns this same instance, so the binder reads and edits the live item.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab4_GZFS implements Serializable,AdapterItem<Tab4_GZFS> {
    /**
     * Every field is a String, including values such as age, count and distance, so any arithmetic
     * needs parsing first.
     */
    String uid,head_img,age,distance,title;

    public String getFollow_status() {
        return follow_status;
    }

    /**
     * A binder can change the follow status in place; the list shows it only after the row is
     * bound again.
     */
    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    String star, follow_status, sex, wx, nack_name;
    String count;
    String create_time;

    public String getNack_name() {
        return nack_name;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }



    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUid() {
        return uid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab4_gzfs;
    }

    @Override
    public Tab4_GZFS getdata() {
        return this;
    }

    /**
     * Returns 1, not the footer kind 9, so ItemAdapter skips footer binding for this row.
     */
    @Override
    public int gettype() {
        return 1;
    }
}
