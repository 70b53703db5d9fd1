/*
 * Holds one entry of the remark list in Tab3_Detials_Content: author id, name, avatar, sex, age,
 * text, creation time, a to_uid and to_name, and is_writer, all Strings that are null until set.
 * It is also a list item of type 1. Its getViewType returns the same item_tab3_detials_content
 * layout as Tab3_Detials_Content, and getdata returns the object itself.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab3_Detials_Content_Remark implements Serializable, AdapterItem<Tab3_Detials_Content_Remark> {
    /**
     * to_uid and to_name are set by separate setters, and nothing here checks that they agree, so
     * code that changes one should change the other.
     */
    String uid, nack_name, head_img, sex, age, text, create_time, to_uid, to_name, is_writer;

    @Override
    public String toString() {
        // Lists all ten fields; Tab3_Detials_Content.toString calls this for each entry when it
        // prints its remark list.
        return "Tab3_Detials_Content_Remark{" +
                "uid='" + uid + '\'' +
                ", nack_name='" + nack_name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", text='" + text + '\'' +
                ", create_time='" + create_time + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", to_name='" + to_name + '\'' +
                ", is_writer='" + is_writer + '\'' +
                '}';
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

    public String getIs_writer() {
        return is_writer;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getUid() {
        return uid;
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

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int gettype() {
        return 1;
    }

    /**
     * Returns the same layout id as Tab3_Detials_Content.getViewType, so both kinds of row resolve
     * to one layout resource.
     */
    @Override
    public int getViewType() {
        return R.layout.item_tab3_detials_content;
    }

    @Override
    public Tab3_Detials_Content_Remark getdata() {
        return this;
    }
}
