/*
 * Shows options as radio buttons in a list and keeps at most one checked across rows, even though
 * each button lives in a separate row. mode holds the chosen option's title; a new check unchecks
 * the previous button, updates mode and reports it through the callback.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.Tab3_Option;
import com.belbetro.jianai.utils.ValueCallback;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {

    private ArrayList<Tab3_Option> options = new ArrayList<>();

    private Activity activity;
    ValueCallback callback;
    String mode;

    public OptionAdapter(Activity mContext, ArrayList<Tab3_Option> options, String mode, ValueCallback callback) {
        this.activity = mContext;
        this.callback = callback;
        this.mode = mode;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionViewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new OptionViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_lable_radiobutton2, null);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.sasasa);
            view.setTag(viewHolder);
        } else {
            viewHolder = (OptionViewHolder) convertView.getTag();
            view = convertView;
        }

        final OptionViewHolder holder = viewHolder;
        String title = options.get(position).getK();
        viewHolder.radioButton.setText(title);

        // Set before the checked state below, so setChecked(true) during binding can fire it and
        // report mode again; setting false fires it with false, which does nothing.
        viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Example: with options A and B and mode B, tapping A unchecks B, stores A in
                    // selectedButton and mode, and calls back with A.
                    if (selectedButton != null) {
                        selectedButton.setChecked(false);
                    }
                    selectedButton = holder.radioButton;
                    mode = selectedButton.getText().toString();
                    callback.onValue(mode);
                }
            }
        });

        // The row whose title equals mode is checked and remembered, so the next user choice knows
        // which button to clear; mode must not be null.
        if (mode.equals(title)) {
            viewHolder.radioButton.setChecked(true);
            selectedButton = viewHolder.radioButton;
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        return view;
    }

    /**
     * Button of the currently checked row, shared across all rows.
     */
    RadioButton selectedButton;

    class OptionViewHolder {
        RadioButton radioButton;
    }
}
