/*
 * Serializable triple fixed by its constructor. title and value have getters; key has none and is
 * reachable only through its package-private field.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

/**
 * Payload of TAG_EDIT_SHUAXIN: the row title, the request key of the field and its new value.
 */
public class KeyValue implements Serializable {
    String title;
    String key;
    String value;

    public KeyValue(String title, String key, String value) {
        this.title = title;
        this.key = key;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
