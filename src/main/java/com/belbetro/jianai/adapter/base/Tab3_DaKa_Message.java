/*
 * Holds one row of message data: sender id, avatar, name, sex, age, text, creation time, type,
 * title, image, rid, pid, read flag, id and reply flag. Every field is a String with a default, so
 * getters return non-null values unless a setter is passed null. As a list item it reports type 1,
 * the item_tab3_daka_message layout and itself as data.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;

public class Tab3_DaKa_Message implements Serializable,AdapterItem<Tab3_DaKa_Message>{
    /**
     * read starts as the string "0" and the others as empty strings, so a freshly built message
     * has every field set. Because the flags are Strings, they must be compared with equals, not
     * ==.
     */
    String uid="",head_img="",nack_name="",sex="",age="",text="",create_time="",type="",title="",img="",rid="",pid="",read="0",id="";
    /**
     * Like read, this flag is text defaulting to "0", and setIs_reply stores any string without
     * checking it against the two values noted.
     */
    String is_reply="0";//0未回复，1已回复

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIs_reply() {
        return is_reply;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getPid() {
        return pid;
    }

    public String getRead() {
        return read;
    }

    public String getRid() {
        return rid;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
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
        return R.layout.item_tab3_daka_message;
    }

    @Override
    public Tab3_DaKa_Message getdata() {
        return this;
    }
}
