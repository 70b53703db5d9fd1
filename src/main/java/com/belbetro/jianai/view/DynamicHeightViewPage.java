/*
 * A ViewPager whose own height follows a per-page height array. During a swipe it blends the
 * current page's height with the next page's by the scroll fraction, writes the result into its
 * layout params, and reports it to the optional listener. setDisplayHeights applies the current
 * page's height at once. Entry i of the array is the height for page i.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class DynamicHeightViewPage extends ViewPager {
    private int[] displayHeights;
    public DynamicHeightViewPage(Context context) {
        super(context);initPageListener();
    }
    public DynamicHeightViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);initPageListener();
    }
    private void initPageListener(){  //Page Listener 页面监听
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (displayHeights != null)
                {
                    // 根据当前index获取高度
                    if (position == displayHeights.length - 1)
                    {    // 已经到末尾了,无需自动判断
                        // The last page has no next height to blend with, so the height is left as
                        // it is.
                        return;
                    }
                    // Example: heights 400 and 600 at offset 0.25 give 400 × 0.75 + 600 × 0.25 =
                    // 450, truncated to int.
                    int height = (int) (displayHeights[position] * (1 - positionOffset) + displayHeights[position + 1] * positionOffset);
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                    if (pageHeightListener != null)
                    {  // 同时回调此接口
                        pageHeightListener.onPageHeightChanged(DynamicHeightViewPage.this, position, height);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position) { }

        });
    }
    /**
     * Optional; when null, height changes happen with no callback. setDisplayHeights never calls
     * it.
     */
    private OnPageHeightChangeListener pageHeightListener;
    public void setPageHeightChangeListener(OnPageHeightChangeListener listener)
    {
        this.pageHeightListener = listener;
    }
    public void setDisplayHeights(int[] heights)
    {
        this.displayHeights = heights;
        int i = getCurrentItem();
        // A null array, or a current item past its end, leaves the height unchanged; the array is
        // still stored for later scrolls.
        if (this.displayHeights == null || i >= this.displayHeights.length){ return; }
        int height = heights[i];
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }
    public interface OnPageHeightChangeListener {
        /**
         * 页面高度发生变化,自动调整高度的时候回调
         *
         * @param index  下标
         * @param height 给ViewPager设置的新高度
         */
        public void onPageHeightChanged(ViewPager viewPager, int index, int height);
    }
}
