/*
 * Reports the soft keyboard showing and hiding for an Activity by measuring the window's visible
 * height on every global layout pass. register builds a watcher, which adds a layout listener to
 * the decor view, and then attaches the callback. decorView and layoutListener are static, so they
 * hold the values from the most recently created watcher, and removeLayoutListener detaches only
 * that one. layoutListener is stored on the listener's first callback, so it is set only after one
 * layout pass.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {
    /**
     * Baseline visible height in pixels; 0 means not yet measured.
     */
    int lastVisibleHeight;
    static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private static View decorView;// 通过Activity获取DecorView
    private OnSoftKeyBoardChangeListener listener;
    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
    /*
    移除全局布局监听：ViewTreeObserver.OnGlobalLayoutListener
     */
    public static void removeLayoutListener() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    public KeyboardHeightWatcher(Activity activity) {
        // 通过Activity获取DecorView
        decorView = activity.getWindow().getDecorView();
        // decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                // 实现ViewTreeObserver.OnGlobalLayoutListener接口
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutListener = this;
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        decorView.getWindowVisibleDisplayFrame(rect);
                        // 可视区域高度
                        int visibleHeight = rect.height();
                        // The first callback records the visible height as the baseline and
                        // reports nothing.
                        if (lastVisibleHeight == 0) {
                            // 首次记录可视区域高度
                            lastVisibleHeight = visibleHeight;
                        }
                        // A change of 200 pixels or less leaves the baseline alone and reports
                        // nothing. Example: a baseline of 2000 and a new height of 1100 reports
                        // shown with 900 and moves the baseline to 1100.
                        if (lastVisibleHeight == visibleHeight) return;
                        // 高度变化超过200视为键盘弹起或收起
                        if (lastVisibleHeight - visibleHeight > 200) {
                            // 显示键盘时，高度为可视区域减少的高度
                            if (listener != null)
                                listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                            // 记录当前可视区域高度
                            lastVisibleHeight = visibleHeight;
                        } else if (visibleHeight - lastVisibleHeight > 200) {
                            // 隐藏键盘时，高度为可视区域增加的高度
                            if (listener != null)
                                listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                            // 记录当前可视区域高度
                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });
    }
    public static void register(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }
    /**
     * The layout callbacks check listener for null, so a watcher with no listener only tracks the
     * baseline.
     */
    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
