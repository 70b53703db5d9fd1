/*
 * Turns the app bar's vertical offset into one of three states and reports only changes of state:
 * offset 0 is expanded, an offset whose absolute value reaches the total scroll range is
 * collapsed, and anything between is idle. The stored state starts as IDLE, so the first callback
 * comes on the first offset that is not mid-scroll.
 */
package com.belbetro.jianai.view;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    //枚举类，描述AppBarLayout的3种状态：EXPANDED/COLLAPSED/IDLE
    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private State state = State.IDLE;//初始值

    /**
     * Final, so subclasses get only the filtered transitions through onStateChanged and never the
     * raw offsets.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) { //i为AppBarLayout当前的垂直偏移量
        if (i == 0) {   //当前展开状态
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) { //i的绝对值大于等于总范围  当前折叠状态
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {    //其他情况，当前处于折叠过程中
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }
    /**
     * 抽象函数，用于回调
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
