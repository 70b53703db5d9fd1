/*
 * Edits the multi-line self-introduction: for the "个人介绍" type it sends the text under "intro",
 * limited to 200 characters. A text watcher updates the counter and enables save, and a save click
 * posts the text with the ucode through ApiRequests.updateUserInfo. On success a KeyValue is
 * posted under "TAG_EDIT_SHUAXIN" and the screen closes. The "state" extra "1" locks input and
 * save and shows the audit view.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.entity.KeyValue;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.SimpleTextWatcher;
import com.belbetro.jianai.utils.ValueCallback;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人介绍
 */
@ContentView(R.layout.edit_introduce)
public class Edit_Introduce_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.et_text)
    private EditText inputText;
    @ViewInject(R.id.tv_num)
    private TextView countText;
    @ViewInject(R.id.tv_jiesao)
    private TextView descText;
    @ViewInject(R.id.ll_puting)
    private View bottomBar;

    RequestParams requestParams = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestParams.put("ucode", getUcode());

        rightTextView.setText("保存");
        rightTextView.setBackgroundResource(R.drawable.shape_circle_f5f5f5);
        // Uses enabled rather than clickable, so the click listener attached below does not
        // re-enable it.
        rightTextView.setEnabled(false);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setVisibility(View.VISIBLE);

        String baseType = getIntent().getStringExtra("base");
        String baseValue = getIntent().getStringExtra("value");
        String state = getIntent().getStringExtra("state");

        boolean showAudit = false;
        if (state != null && state.equals("1")) {
            showAudit = true;
        }
        String fieldName = "";
        int contentMax = 10;
        // baseType must be non-null, since a switch on a null String throws NullPointerException.
        switch (baseType) {
            case "个人介绍":
                fieldName = "intro";
                contentMax = 200;
                inputText.setGravity(Gravity.TOP | Gravity.LEFT);
                descText.setText("违规自我介绍内容将审核不通过，包括但不限于：色情低俗、广告信息、联系方式等");
                // For this type baseValue must be non-null, because length() is called on it; the
                // text the watcher writes later replaces this first count.
                countText.setText(baseValue.length() + "/" + contentMax);
                // The cast requires the counter's parent to be a LinearLayout; the gravity pins it
                // to the bottom-right.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) countText.getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                countText.setLayoutParams(layoutParams);
                bottomBar.setBackgroundResource(R.drawable.shape_corner_f5f5f5_15);
                break;
            default:
                descText.setText("");
                break;
        }
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentMax)});
        final String finalFieldName = fieldName;
        final int finalContentMax = contentMax;
        inputText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                countText.setText(s.length() + "/" + finalContentMax);
                // Any change enables save, including clearing the field to empty.
                rightTextView.setEnabled(true);
                rightTextView.setBackgroundResource(R.drawable.shape_circle_text333);
                rightTextView.setTextColor(Color.parseColor("#B0E84F"));
            }
        });

        rightTextView.setOnClickListener(v -> {
            String content = inputText.getText().toString();
            requestParams.put(finalFieldName, content);
            ApiRequests.updateUserInfo(this, requestParams, new ValueCallback<UserInfo>() {
                @Override
                public void onValue(UserInfo result) {
                    // Reads the field again when the response arrives, so the posted text is
                    // whatever the field holds at that moment.
                    KeyValue kv = new KeyValue(baseType, finalFieldName, inputText.getText().toString());
                    EventBus.getDefault().post(kv, "TAG_EDIT_SHUAXIN");
                    closeActivity();
                }
            });
        });
        titleView.setText(baseType);
        // Setting the value runs the listener, which enables save even without edits. A value over
        // 200 characters is truncated by the filter, so the cursor goes to the end of what is shown.
        inputText.setText(baseValue);
        if (baseValue != null && !baseValue.equals("")) {
            inputText.setSelection(inputText.length());
        }

        if (showAudit) {
                auditTextView.setVisibility(View.VISIBLE);
            inputText.setEnabled(false);
            rightTextView.setEnabled(false);
        } else {
            auditTextView.setVisibility(View.GONE);
            inputText.setEnabled(true);
            // Save is enabled outright when not under audit, whatever the text length.
            rightTextView.setEnabled(true);
        }
    }
}
