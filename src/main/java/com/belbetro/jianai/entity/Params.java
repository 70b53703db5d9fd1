/*
 * Holds twelve string filter values, mostly f_ and t_ pairs for star, address, age and follow,
 * plus same, same_type, distance and is_lock. Getters return the raw strings except the two follow
 * getters, which turn their string into a boolean, so follow flags go in as strings and come out
 * as booleans. toString prints every field raw.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class Params implements Serializable{
    private String same;
    private String same_type;
    private String distance;
    private String f_star;
    private String t_star;
    private String f_address;
    private String t_address;
    private String f_age;
    private String t_age;
    private String f_follow;
    private String t_follow;
    /**
     * is_lock is stored and returned as a raw string; nothing here interprets it.
     */
    private String is_lock;

    public String getDistance() {
        return distance;
    }

    public String getF_address() {
        return f_address;
    }

    public String getF_age() {
        return f_age;
    }

    /**
     * True only when f_follow is exactly "1": null is caught by the guard and gives false, and
     * "0", "true" or " 1" also give false.
     */
    public boolean getF_follow() {
        return f_follow != null && f_follow.equals("1");
    }

    public String getF_star() {
        return f_star;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public String getSame() {
        return same;
    }

    public String getSame_type() {
        return same_type;
    }

    public String getT_address() {
        return t_address;
    }

    public String getT_age() {
        return t_age;
    }

    /**
     * Same rule as getF_follow: setT_follow("1") makes this true, and any other string or null
     * makes it false.
     */
    public boolean getT_follow() {
        return t_follow != null && t_follow.equals("1");
    }

    public String getT_star() {
        return t_star;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setF_address(String f_address) {
        this.f_address = f_address;
    }

    public void setF_age(String f_age) {
        this.f_age = f_age;
    }

    public void setF_follow(String f_follow) {
        this.f_follow = f_follow;
    }

    public void setF_star(String f_star) {
        this.f_star = f_star;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public void setSame(String same) {
        this.same = same;
    }

    public void setSame_type(String same_type) {
        this.same_type = same_type;
    }

    public void setT_address(String t_address) {
        this.t_address = t_address;
    }

    public void setT_age(String t_age) {
        this.t_age = t_age;
    }

    public void setT_follow(String t_follow) {
        this.t_follow = t_follow;
    }

    public void setT_star(String t_star) {
        this.t_star = t_star;
    }

    /**
     * Shows f_follow and t_follow as their stored strings, e.g. f_follow='null', not as the
     * booleans the getters return.
     */
    @Override
    public String toString() {
        return "Params{" +
                "same='" + same + '\'' +
                ", same_type='" + same_type + '\'' +
                ", distance='" + distance + '\'' +
                ", f_star='" + f_star + '\'' +
                ", t_star='" + t_star + '\'' +
                ", f_address='" + f_address + '\'' +
                ", t_address='" + t_address + '\'' +
                ", f_age='" + f_age + '\'' +
                ", t_age='" + t_age + '\'' +
                ", f_follow='" + f_follow + '\'' +
                ", t_follow='" + t_follow + '\'' +
                ", is_lock='" + is_lock + '\'' +
                '}';
    }
}
