/*
 * Holds three string values, egt, elt and sex, behind plain getters and setters; each starts null
 * until its setter runs, and no value is checked.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class Home_Suaixuan implements Serializable{

    String egt,elt,sex;

    public String getEgt() {
        return egt;
    }

    public String getElt() {
        return elt;
    }

    public String getSex() {
        return sex;
    }

    public void setEgt(String egt) {
        this.egt = egt;
    }

    public void setElt(String elt) {
        this.elt = elt;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
