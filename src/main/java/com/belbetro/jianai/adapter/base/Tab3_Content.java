/*
 * Holds one content row: poster id, name, avatar, sex, age, star, address, title, creation time,
 * rid, an array of image strings and a read count. Values go in through setters and come out of
 * getters unchanged. As a list item it reports type 1, the item_tab3_content layout and itself as
 * data. toString lists every field and spells out the array element by element.
 */
package com.belbetro.jianai.adapter.base;

import com.belbetro.jianai.R;

import java.io.Serializable;
import java.util.Arrays;

public class Tab3_Content implements Serializable, AdapterItem<Tab3_Content> {
    String uid, nack_name, head_img, sex, age, star, address, title, create_time, rid;
    /**
     * getImg returns this array itself, so a caller writing into it changes this object. It is
     * null until setImg is called, and a zero-length array is kept as given.
     */
    String[] img;
    /**
     * An int defaulting to 0, so an entry whose count was never set reads as 0 rather than null.
     */
    int read_count;//浏览数量

    @Override
    public String toString() {
        // Arrays.toString prints the image entries, e.g. [a.jpg, b.jpg], where plain concatenation
        // would give only the array's type and hash. A null array prints as null.
        return "Tab3_Content{" +
                "rid='" + rid + '\'' +
                ", uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", img=" + Arrays.toString(img) +
                ", create_time='" + create_time + '\'' +
                ", nack_name='" + nack_name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", star='" + star + '\'' +
                ", address='" + address + '\'' +
                ", read_count=" + read_count +
                '}';
    }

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
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_tab3_content;
    }

    @Override
    public Tab3_Content getdata() {
        return this;
    }
}
