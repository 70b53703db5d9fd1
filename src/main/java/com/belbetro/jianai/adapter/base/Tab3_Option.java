/*
 * Holds one option: string fields k, v and a, plus int fields begin, end, interval, iosBegin and
 * iosEnd, each read and written through plain accessors.
 */
package com.belbetro.jianai.adapter.base;

import java.io.Serializable;

public class Tab3_Option implements Serializable {

    String k, v, a;
    /**
     * These ints default to 0 and their setters store any value, so nothing here ensures that
     * begin is at most end or that interval is positive.
     */
    private int begin,end,interval,iosBegin,iosEnd;

    public String getA() {
        return a;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }

    public int getIosBegin() {
        return iosBegin;
    }

    public int getIosEnd() {
        return iosEnd;
    }

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIosBegin(int iosBegin) {
        this.iosBegin = iosBegin;
    }

    public void setIosEnd(int iosEnd) {
        this.iosEnd = iosEnd;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public String toString() {
        // Shows only k and v; a and the int fields are left out of the text.
        return "Tab3_Option{" +
                "k='" + k + '\'' +
                ", v='" + v + '\'' +
                '}';
    }
}
