/*
 * Holds one dictionary field as parsed from the server. Only numlist can change afterwards,
 * through setNumlist; every other member keeps its parsed value.
 */
package com.belbetro.jianai.adapter.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A dictionary field from resField: "select" fields list their options, "number" fields give
 * begin..end by interval in option[0]. numlist is filled locally by ResourceManager.
 */
public class ResField implements Serializable {
    String name;
    String title;
    String type;
    String unit;
    ArrayList<Tab3_Option> option;
    /**
     * Null until setNumlist is called, so read it only after ResourceManager has filled it.
     */
    ArrayList<String> numlist;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public ArrayList<Tab3_Option> getOption() {
        return option;
    }

    public ArrayList<String> getNumlist() {
        return numlist;
    }

    public void setNumlist(ArrayList<String> numlist) {
        this.numlist = numlist;
    }
}
