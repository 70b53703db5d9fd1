/*
 * Carries one user entry for a list row: follow status, user id, avatar, name, age, star,
 * distance, address, sex, creation time, wx and a Params object, each set and read through plain
 * accessors. Every text field is a String, numbers included, so callers must parse age or distance
 * themselves. As a list item it reports type 1, the item_tab2_liuyan layout and itself as data,
 * the same type value the other content rows here return.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.Params;

import java.io.Serializable;

public class LiuYanDR implements Serializable, AdapterItem<LiuYanDR> {
    /**
     * None of these fields has a default, so every getter returns null until its setter is called.
     */
    String follow_status;
    String uid;
    String head_img;
    String nack_name;
    String age;
    String star;
    String distance;
    String address;
    String sex;
    String create_time;
    String wx;
    /**
     * The class is Serializable and this field is not transient, so serializing a LiuYanDR also
     * serializes this Params object. That object must then be serializable, or a
     * NotSerializableException is thrown.
     */
    Params same;



    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDistance() {
        return distance;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNack_name() {
        return nack_name;
    }

    public Params getSame() {
        return same;
    }

    public String getSex() {
        return sex;
    }

    public String getStar() {
        return star;
    }

    public String getUid() {
        return uid;
    }

    public String getWx() {
        return wx;
    }



    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setSame(Params same) {
        this.same = same;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab2_liuyan;
    }

    @Override
    public LiuYanDR getdata() {
        return this;
    }
}
