/*
 * Shows a small square popup with two text options; tapping either one passes a fixed code to the
 * caller's ValueCallback and then closes the popup. The window is built once in the constructor
 * and shown beside an anchor by one of the two show methods.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbetro.jianai.R;

public class ChatReportPopup {
    /**
     * The callback gets "1" from tv_jubao and "2" from tv_lahei, so callers tell the two choices
     * apart only by these strings.
     */
    public ChatReportPopup(Activity context, final ValueCallback dataBack) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_chat, null);
        TextView tv_jubao = contentView.findViewById(R.id.tv_jubao);
        TextView tv_lahei = contentView.findViewById(R.id.tv_lahei);

        tv_jubao.setOnClickListener(view -> {
            dataBack.onValue("1");
            dismiss();
        });

        tv_lahei.setOnClickListener(view -> {
            dataBack.onValue("2");
            dismiss();
        });

        // Width and height are both 93 dp; at density 2.0 this is (int)(186 + 0.5) = 186 px.
        int size = dipToPx(context, 93);
        popupWindow = new PopupWindow(contentView, size, size);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    private PopupWindow popupWindow;

    public int dipToPx(Activity context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showPopupOffsetLeft(Activity context, View anchor) {
        // The horizontal offset is converted from dp, but the vertical -30 is raw pixels. The
        // focus and outside-touch flags are set after showing, so update() is needed to apply them
        // to the open window.
        popupWindow.showAsDropDown(anchor, -dipToPx(context, 65), -30);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void showPopupOffsetRight(Activity context, View anchor) {
        popupWindow.showAsDropDown(anchor, -dipToPx(context, 43), -50);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
}
