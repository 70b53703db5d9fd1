/*
 * Holds one comment row: its author's id, name, avatar, sex, age, text, creation time, pid and
 * is_writer, plus a list of Tab3_Detials_Content_Remark entries and the zankai flag. The flag is
 * the only boolean here; it starts false and changes only through setZankai. As a list item it
 * reports type 1, the item_tab3_detials_content layout and itself as data.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Tab3_Detials_Content implements Serializable, AdapterItem<Tab3_Detials_Content> {
    String uid, nack_name, head_img, sex, age, text, create_time, pid, is_writer;
    /**
     * getRemark returns this list itself, not a copy. It is null until setRemark is called, so
     * code that walks it must check for null first.
     */
    ArrayList<Tab3_Detials_Content_Remark> remark;

    @Override
    public String toString() {
        // remark is printed through the list's own toString, which calls each
        // Tab3_Detials_Content_Remark.toString, so one call prints the whole nested set.
        return "Tab3_Detials_Content{" +
                "uid='" + uid + '\'' +
                ", nack_name='" + nack_name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", text='" + text + '\'' +
                ", create_time='" + create_time + '\'' +
                ", pid='" + pid + '\'' +
                ", remark=" + remark +
                ", is_writer='" + is_writer + '\'' +
                ", zankai=" + zankai +
                '}';
    }

    /**
     * Declared after toString but still an instance field, so its initializer runs at construction
     * like the others and a new object reads false.
     */
    boolean zankai = false;//是否日展开，false为展开

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getIs_writer() {
        return is_writer;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getPid() {
        return pid;
    }

    public ArrayList<Tab3_Detials_Content_Remark> getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public boolean isZankai() {
        return zankai;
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

    public void setIs_writer(String is_writer) {
        this.is_writer = is_writer;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRemark(ArrayList<Tab3_Detials_Content_Remark> remark) {
        this.remark = remark;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setZankai(boolean zankai) {
        this.zankai = zankai;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab3_detials_content;
    }

    @Override
    public Tab3_Detials_Content getdata() {
        return this;
    }
}
