/*
 * Extends the Material app bar behavior with one flag shared by three nested-scroll callbacks. The
 * flag is set when a fling starts and cleared when that fling's non-touch pre-scroll arrives.
 * While it is set, ending a nested scroll leaves the bar's position to the fling.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * <b>描述</b>：自定义的CustomBehavior类，用于控制滑动标题栏和内容
 */
public class CustomBehavior extends AppBarLayout.Behavior {
    //是否发生了惯性滑动(fling)
    private boolean flinging = false;

    /**
     * A fling sets flinging, and while it is set onStopNestedScroll skips super's stop handling.
     */
    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, float velocityX, float velocityY, boolean consumed) {
        // Set before super runs, so the flag is already true by the time any stop callback
        // follows.
        flinging = true;
        return super.onNestedFling(coordinatorLayout, child, directTargetChild, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        /**
         * 非触摸(惯性)滚动时重置标记，
         * 使停止滚动的回调重新生效。
         */
        if(type == ViewCompat.TYPE_NON_TOUCH){
            // Type 1 is a non-touch scroll, so a fling's own pre-scroll clears flinging again.
            flinging = false;
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // If no non-touch pre-scroll comes after a fling, the flag stays true and later stops keep
        // skipping super.
        if(!flinging){
            super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        }
    }

    /**
     * No-argument form for creating the behavior in code.
     */
    public CustomBehavior(){}

    /**
     * The (Context, AttributeSet) form is the one CoordinatorLayout uses when a behavior is named
     * in layout XML.
     */
    public CustomBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
