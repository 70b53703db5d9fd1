/*
 * Area tag entry holding an id and a label as parsed; it has no setters and is not an adapter row.
 */
package com.belbetro.jianai.adapter.base;

import java.io.Serializable;

/**
 * One area tag of the home list header ("params"); aid becomes the tag's view id.
 */
public class Tab1_Header_Item implements Serializable {
    int aid;
    String title;

    public int getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }
}
