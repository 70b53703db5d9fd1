/*
 * Holds one entry with poster id, name, avatar, sex, age, star, address, title, creation time,
 * rid, an image array and a read count, the same fields as Tab3_Content. As a list item it reports
 * type 1, the item_tab4_daka layout and itself as data.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab4_DaKa implements Serializable,AdapterItem<Tab4_DaKa> {
    String uid,nack_name,head_img,sex,age,star,address,title,create_time,rid;
    /**
     * getImg returns the stored array itself, which is null until setImg is called, so callers
     * should check for null before reading its length.
     */
    String[] img;
    /**
     * An int defaulting to 0 that changes only through setRead_count, which does no range check.
     */
    int read_count;//浏览数量

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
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

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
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
    public String toString() {
        // Prints only nack_name and head_img, so two entries by the same user give the same text
        // even when their rid differs.
        return "Tab4_DaKa{" +
                "nack_name='" + nack_name + '\'' +
                ", head_img='" + head_img + '\'' +
                '}';
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab4_daka;
    }

    @Override
    public Tab4_DaKa getdata() {
        return this;
    }
}
