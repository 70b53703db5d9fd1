/*
 * ViewGroup that lays the menu child just past its right edge and reveals it by scrolling the
 * whole layout sideways. onInterceptTouchEvent decides when a gesture becomes a horizontal drag
 * and takes it over from the children and the parent. onTouchEvent then follows the finger,
 * keeping the scroll between 0 and the menu width, and snaps open or closed on release. The scroll
 * offset is the only open/closed state, and closeMenu resets it.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row whose first child (the content) slides left under a horizontal drag to reveal the second
 * child (the menu) on its right.
 */
public class EasySwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    private int menuWidth() {
        // Returns zero when there is only one child, so the row cannot be dragged open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            // The menu is measured at its natural width and forced to the content's height.
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, getChildAt(0).getMeasuredHeight());
        // The menu is placed at x = width, off screen until scrollX grows; for example, width 1080
        // and a 240-wide menu put it at 1080..1320.
        if (getChildCount() > 1) getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only once the horizontal movement passes the touch slop and is
                // larger than the vertical movement, so vertical scrolling still reaches the
                // parent. For example, with a slop of 16, dx 20 and dy 10 starts a drag, while dx
                // 20 and dy 30 does not.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // lastX restarts where the drag began, so the slop distance itself does not
                    // make the content jump.
                    lastX = ev.getX();
                    // From this point on, the parent cannot take the gesture back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // When the row itself received the gesture because no child consumed DOWN, the
                    // same slop test runs here.
                    onInterceptTouchEvent(ev);
                } else {
                    // Moving the finger left raises scrollX. For example, scrollX 100, lastX 500
                    // and x 460 give 140, which is then capped at the menu width and floored at 0.
                    scrollTo((int) Math.max(0, Math.min(menuWidth(), getScrollX() + lastX - ev.getX())), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // On release the menu snaps to the nearer end: past half the menu width it opens
                // fully, otherwise it closes.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                break;
            default:
                // Other actions, DOWN included, reset the gesture's starting point through the
                // intercept logic.
                onInterceptTouchEvent(ev);
        }
        // Always returning true keeps the following MOVE and UP events coming to this view, even
        // when no child handled DOWN.
        return true;
    }
}
