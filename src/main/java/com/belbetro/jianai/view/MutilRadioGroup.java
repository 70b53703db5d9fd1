/*
 * Keeps at most one RadioButton checked among all the buttons under this layout, at any nesting
 * depth. Each view passed through addView is searched, and every RadioButton found gets the shared
 * childListener. A button that turns checked, by a tap or from code, goes through
 * setCheckedButton, which unchecks the previous button, remembers the new one and reports its id.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit at any depth below it: one checked button at a time, and
 * the listener gets the checked button's id.
 */
public class MutilRadioGroup extends LinearLayout {
    private OnCheckedChangeListener listener;
    private CompoundButton checkedButton;
    /**
     * Unchecking the previous button in setCheckedButton calls this again with isChecked false,
     * which does nothing, so the calls never loop.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (isChecked) setCheckedButton(button);
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        attach(child);
    }

    private void attach(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
            // A button that is already checked when it is added becomes the group's choice; with
            // two pre-checked buttons, the one added later wins.
            if (((RadioButton) view).isChecked()) setCheckedButton((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) attach(((ViewGroup) view).getChildAt(i));
        }
    }

    private void setCheckedButton(CompoundButton button) {
        // Checking the button that is already chosen still reports its id again.
        if (checkedButton != null && checkedButton != button) checkedButton.setChecked(false);
        checkedButton = button;
        if (listener != null) listener.onCheckedChanged(this, button.getId());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }
}
