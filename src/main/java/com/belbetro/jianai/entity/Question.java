/*
 * Groups a title with an ArrayList of Question_Item entries; both start null, and the list is
 * stored and returned as the same reference, not copied.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable{
    ArrayList<Question_Item> data;
    String title;

    public ArrayList<Question_Item> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setData(ArrayList<Question_Item> data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
