/*
 * TextView subclass that adds no behaviour of its own; its three constructors pass straight to
 * TextView, so it can be built in code or inflated from XML with or without a default style.
 */
package com.belbetro.jianai.emojicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label for text with emoji characters (the system font draws them).
 */
@SuppressLint("AppCompatCustomView")
public class EmojiconTextView extends TextView {
    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
