package com.belbetro.jianai.widget;

/**
 * Reports the sticky header's offset, or that no header is current.
 */
public interface OnSelectListener {
    void onSelect(int offset);
    void onCancel();
}
