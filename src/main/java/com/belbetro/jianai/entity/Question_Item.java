/*
 * Serializable holder of a title and its text, read only through getters.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

/**
 * One question and its answer inside a FAQ group (Question.data).
 */
public class Question_Item implements Serializable {
    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
