/*
 * Inflates a fixed layout into a wrap-content popup and shows it directly under an anchor; the
 * class adds no click handling of its own.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belbetro.jianai.R;

public class SexPopup {

    private PopupWindow popupWindow;

    public SexPopup(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_sex, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showBelow(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0);
        // The focus and outside-touch flags are set after showing, so update() is needed to apply
        // them to the open window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
}
