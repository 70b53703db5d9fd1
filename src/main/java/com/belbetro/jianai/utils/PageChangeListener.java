/*
 * Gives empty bodies to all three ViewPager page callbacks, so an instance ignores page events and
 * a subclass can override just the ones it needs.
 */
package com.belbetro.jianai.utils;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
