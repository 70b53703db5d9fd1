/*
 * Holds five string fields describing one user, uid, nack_name, head_img, sex and verify_head_img,
 * with a getter and setter each; every field starts null and setters store any value unchecked.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class NoLike implements Serializable{
    String uid;
    String nack_name;
    String head_img;
    /**
     * head_img and verify_head_img are separate fields; setting one leaves the other unchanged.
     */
    String sex,verify_head_img;

    public String getHead_img() {
        return head_img;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public String getVerify_head_img() {
        return verify_head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerify_head_img(String verify_head_img) {
        this.verify_head_img = verify_head_img;
    }
}
