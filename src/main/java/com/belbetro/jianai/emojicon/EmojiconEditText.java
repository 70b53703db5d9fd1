/*
 * EditText subclass that adds no behaviour of its own; its three constructors pass straight to
 * EditText, so it can be built in code or inflated from XML with or without a default style.
 */
package com.belbetro.jianai.emojicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field for text with emoji characters (the system font draws them).
 */
@SuppressLint("AppCompatCustomView")
public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
