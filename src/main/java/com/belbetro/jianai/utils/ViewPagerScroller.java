/*
 * Scroller that ignores the requested duration and always animates over 800 ms, so every paging
 * scroll takes the same time, whether it comes from a swipe or from setCurrentItem.
 */
package com.belbetro.jianai.utils;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager scroller with a fixed paging duration (installed by ViewUtils.setViewPagerScroller).
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
