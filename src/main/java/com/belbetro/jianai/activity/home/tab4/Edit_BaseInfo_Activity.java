/*
 * Edits one profile text field, chosen by the "base" extra, and saves it through
 * ApiRequests.updateUserInfo together with the user's ucode. onCreate maps the type to a server
 * field name and a length limit, then registers a text watcher that keeps the counter and the save
 * button's look in step with the input. It loads the initial value only after that, so the watcher
 * runs once at start. A successful save posts the change on EventBus and closes the screen. When
 * the "state" extra is "1", input and save are locked and the audit view is shown.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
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
 * 微信、昵称、职业
 */
@ContentView(R.layout.edit_baseinfo)
public class Edit_BaseInfo_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.et_text)
    private EditText inputText;
    @ViewInject(R.id.tv_num)
    private TextView countText;
    @ViewInject(R.id.tv_jiesao)
    private TextView descText;
    @ViewInject(R.id.ll_puting)
    private View bottomBar;

    /**
     * Holds "ucode" from onCreate, and on each save click the current text under finalFieldName,
     * so one object is reused for every save attempt.
     */
    RequestParams requestParams = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestParams.put("ucode", getUcode());

        rightTextView.setText("保存");
        rightTextView.setBackgroundResource(R.drawable.shape_circle_f5f5f5);
        // Only a starting value, because setOnClickListener further down also marks the view
        // clickable; the final state is set at the end of onCreate.
        rightTextView.setClickable(false);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setVisibility(View.VISIBLE);

        String baseType = getIntent().getStringExtra("base");
        String baseValue = getIntent().getStringExtra("value");
        String state = getIntent().getStringExtra("state");

        // Only the exact string "1" counts, so a missing extra leaves the field editable.
        boolean showAudit = false;
        if (state != null && state.equals("1")) {
            showAudit = true;
        }
        String fieldName = "";
        // Unlisted types keep this limit of 10 and an empty fieldName.
        int contentMax = 10;
        // baseType must be non-null, since a switch on a null String throws NullPointerException.
        switch (baseType) {
            case "昵称":
                fieldName = "nack_name";
                descText.setText("若昵称中包含色情低俗、广告营销、联系方式等违规内容，将被系统重置。");
                break;
            case "微信":
                fieldName = "wx";
                contentMax = 30;
                descText.setText("为确保能与他人沟通更及时，请填写本人真实微信号，微信号将在审核通过后展示");
                break;
            case "职业":
                fieldName = "prof";
                contentMax = 10;
                inputText.setHint("你现在的工作是… ");
                descText.setText("");
                break;
            default:
                descText.setText("");
                break;
        }
        // The cap applies to typed and pasted text and also to the initial value set below: 30
        // characters for "微信" and 10 otherwise.
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentMax)});
        // Final copies so the anonymous watcher and the click lambda can capture them.
        final String finalFieldName = fieldName;
        final int finalContentMax = contentMax;
        inputText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                countText.setText(s.length() + "/" + finalContentMax);
                // Only "昵称" requires non-empty text; for other types any change, even clearing the
                // field, enables save.
                if (baseType.equals("昵称")) {
                    if (s.length() > 0) {
                        rightTextView.setClickable(true);
                        rightTextView.setBackgroundResource(R.drawable.shape_circle_text333);
                        rightTextView.setTextColor(Color.parseColor("#B0E84F"));
                    } else {
                        rightTextView.setClickable(false);
                        rightTextView.setBackgroundResource(R.drawable.shape_circle_f5f5f5);
                        rightTextView.setTextColor(Color.parseColor("#999999"));
                    }
                } else {
                    rightTextView.setClickable(true);
                    rightTextView.setBackgroundResource(R.drawable.shape_circle_text333);
                    rightTextView.setTextColor(Color.parseColor("#B0E84F"));
                }
            }
        });

        rightTextView.setOnClickListener(v -> {
            // Reads the text at click time, and the same string is both sent and posted on
            // success.
            String content = inputText.getText().toString();
            requestParams.put(finalFieldName, content);
            ApiRequests.updateUserInfo(this, requestParams, new ValueCallback<UserInfo>() {
                @Override
                public void onValue(UserInfo result) {
                    // Listeners on "TAG_EDIT_SHUAXIN" receive the display type, the server field
                    // and the saved text; a nickname is also posted on its own under a second tag.
                    KeyValue kv = new KeyValue(baseType, finalFieldName, content);
                    EventBus.getDefault().post(kv, "TAG_EDIT_SHUAXIN");
                    if (baseType.equals("昵称")) {
                        EventBus.getDefault().post(content, "TAG_EDIT_SHUAXIN_NICHENG");
                    }
                    closeActivity();
                }
            });
        });
        // The text listener is already registered, so setting the initial value runs it. That
        // fills the counter, for example "4/10", and makes save clickable unless a nickname is empty.
        titleView.setText(baseType);
        inputText.setText(baseValue);
        // Moves the cursor after the loaded text; skipped for a null or empty value.
        if (baseValue != null && !baseValue.equals("")) {
            inputText.setSelection(inputText.length());
        }

        if (showAudit) {
            auditTextView.setVisibility(View.VISIBLE);
            inputText.setEnabled(false);
            rightTextView.setClickable(false);
        } else {
            auditTextView.setVisibility(View.GONE);
            inputText.setEnabled(true);
            // Set last so it overrides the clickable flag that setOnClickListener turned on,
            // keeping an empty nickname unsaveable.
            rightTextView.setClickable(!baseType.equals("昵称") || inputText.length() > 0);
        }
    }
}
