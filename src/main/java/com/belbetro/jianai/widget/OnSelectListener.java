package com.belbetro.jianai.widget;

/**
 * Reports a chosen position, or that the choice was cancelled.
 */
public interface OnSelectListener {
    void onSelect(int position);
    void onCancel();
}
