/*
 * Holds a text entry with a string create_time, a numeric time and a comma-separated travel
 * string, all given defaults so a fresh instance has no null fields.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class LiuYan implements Serializable{
    String text="0";
    String create_time="0";
    long time=0L;
    /**
     * The default travel value is a three-entry comma-separated list.
     */
    String travel="马尔代夫,新疆,成都";

    public String getCreate_time() {
        return create_time;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public String getTravel() {
        return travel;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    /**
     * Omits time, so two objects that differ only in time print the same.
     */
    @Override
    public String toString() {
        return "LiuYan{" +
                "text='" + text + '\'' +
                ", create_time='" + create_time + '\'' +
                ", travel='" + travel + '\'' +
                '}';
    }
}
