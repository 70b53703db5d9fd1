/*
 * Frame shown over a list that holds the current sticky header. onDataChange passes the new header
 * position on to the DataCallback set from outside, and scrollChild shifts every child by the same
 * translationY.
 */
package com.belbetro.jianai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the sticky section header drawn over a list; StickyDecoration tells it which section is
 * current and how far the next section header pushes it up.
 */
public class StickyHeadContainer extends FrameLayout {
    private DataCallback dataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /** Called by StickyDecoration when the header at adapter position becomes the sticky one. */
    void onDataChange(int position) {
        // With no callback set, the change is dropped.
        if (dataCallback != null) dataCallback.onDataChange(position);
    }

    /** Moves the header up by -offset pixels (offset <= 0) as the next section header arrives. */
    public void scrollChild(int offset) {
        // Translation moves only the drawing, not the layout, and each call sets the value rather
        // than adding to it: -15 followed by -5 ends at -5.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    public void reset() {
        scrollChild(0);
    }

    public interface DataCallback {
        void onDataChange(int position);
    }
}
