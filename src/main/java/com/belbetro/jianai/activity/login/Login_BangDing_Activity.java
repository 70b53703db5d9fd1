/*
 * Runs one verification-code screen for four flows chosen by the integer "type" extra: binding a
 * phone, changing it, changing the password, or resetting it. onCreate sets the title, shows or
 * hides the phone field, and pre-fills the number for the password flows. The code button asks
 * ApiRequests.sendVerificationCode for an SMS, but the 60-second countdown that blocks repeat
 * requests starts only when a TAG_TIMELIMIT event arrives. Submit validates the three fields and
 * posts them to an endpoint picked by type, refreshing user info on success. The screen closes
 * when a TAG_LOGINFRESH event is received.
 */
package com.belbetro.jianai.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.SimpleTextWatcher;
import com.belbetro.jianai.utils.CommonUtils;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_bangding)
public class Login_BangDing_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.tv_title1)
    public TextView titleView2;
    @ViewInject(R.id.tv_content)
    public TextView contentView;

    // 1: bind phone, 2: change phone, 3: change password, 4: forgot password
    int type = 0;
    String titleText = "";
    String phone = "";
    @ViewInject(R.id.et_check_code)
    private EditText checkCodeEdit;
    @ViewInject(R.id.bt_get_check_code)
    private TextView getCodeButton;
    @ViewInject(R.id.login_et_phone)
    private EditText phoneEdit;

    /**
     * Each flag is set by its field's text watcher in onCreate and is true while that field holds
     * non-blank text.
     */
    boolean hasPhone = false;
    boolean hasCode = false;
    boolean hasPassword = false;
    /**
     * Runs 60000 ms with 1000 ms ticks, so the button label counts down in whole seconds until
     * onFinish re-enables sending.
     */
    CodeCountdown countDownTimer = new CodeCountdown(60000, 1000);
    /**
     * Cleared on every countdown tick and set again in onFinish; while false, code-button clicks
     * do nothing.
     */
    boolean canSendCode = true;

    @ViewInject(R.id.bt_submit)
    private TextView submitButton;

    /**
     * The string payload is ignored; any event with this tag shows the success toast and closes
     * the screen.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefreshEvent(String msg) {
        CommonUtils.showToast(this, "绑定成功");
        closeActivity();
    }

    @Event(R.id.img_close)
    private void onCloseClick(View view) {
        closeActivity();
    }

    @Event(R.id.iv_xianshiyingcang)
    private void onTogglePasswordClick(View view) {
        // Switches between the two input-type constants, which hold the standard text class
        // combined with the password or visible-password variation.
        if (passwordVisible) {
            passwordVisible = false;
            passwordEdit.setInputType(TEXT_PASSWORD_INPUT_TYPE);
            passwordToggleIcon.setImageResource(R.mipmap.password_icon_hide);

        } else {
            passwordVisible = true;
            passwordEdit.setInputType(TEXT_VISIBLE_INPUT_TYPE);
            passwordToggleIcon.setImageResource(R.mipmap.password_icon_show);
        }
        // Changing the input type resets the cursor, so it is moved back to the end of the text.
        passwordEdit.setSelection(passwordEdit.length());
    }

    @Event(R.id.bt_submit)
    private void onSubmitClick(View view) {
        submitBind();
    }

    /**
     * Checks run in order (11-character phone, non-empty code, non-empty password), and the first
     * failure shows a toast and sends nothing. The local phone is read from the field, which the
     * password flows fill from the intent even though it is hidden.
     */
    private void submitBind() {
        String code = checkCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (phone.length() != 11) {
            CommonUtils.showToast(this, "请输入正确手机号码");
            return;
        }
        if (code.length() == 0) {
            CommonUtils.showToast(this, "请输入验证码");
            return;
        }
        if (password.length() == 0) {
            CommonUtils.showToast(this, "请输入密码");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);

        // Types 1 and 2 post to "bangding" and types 3 and 4 to "editPassword"; any other type
        // leaves the endpoint name empty.
        String uri = "";
        switch (type) {
            case 1:
            case 2:
                uri = "bangding";
                break;
            case 3:
            case 4:
                uri = "editPassword";
                break;
        }

        new ApiRequest(this, uri, params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // A what of 0 is treated as success: the response is logged and user info is
                // reloaded, while other results are ignored here.
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtils.logInfo("infoinfo", "info=" + data);
                    ApiRequests.refreshUserInfo(Login_BangDing_Activity.this);
                }
            }
        });
    }

    @Event(R.id.bt_get_check_code)
    private void onGetCodeClick(View view) {
        // Clicks during the countdown fall through silently because canSendCode is false.
        if (canSendCode) {
            // Only the bind/change-phone pages take the number from the input field
            if (type == 1 || type == 2) {
                phone = phoneEdit.getText().toString().trim();
                if (phone.length() != 11) {
                    CommonUtils.showToast(this, "请输入正确手机号码");
                    return;
                }
            }

            ApiRequests.sendVerificationCode(this, phone, type);
        }
    }

    @Subscriber(tag = "TAG_TIMELIMIT")
    private void onTimeLimitEvent(String msg) {
        CommonUtils.showToast(this,"短信验证码已发出");
        // Starting the timer here, rather than on click, means the button stays usable until the
        // send is confirmed by this event.
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields 0, which matches no case, so the title stays empty and the phone
        // field keeps its layout visibility.
        type = intent.getIntExtra("type", 0);
        switch (type) {
            case 1:
                titleText = "绑定手机号";
                submitButton.setText("绑定");
                phoneEdit.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleText = "更换手机号";
                phoneEdit.setVisibility(View.VISIBLE);
                phone = getIntent().getStringExtra("phone");
                contentView.setText("已绑定手机号：" + maskPhone(phone));
                submitButton.setText("绑定");
                break;
            case 3:
                titleText = "修改密码";
                phoneEdit.setVisibility(View.GONE);
                phone = getIntent().getStringExtra("phone");
                // The hidden field is filled so that submitBind's 11-character check reads the
                // number passed in the intent.
                phoneEdit.setText(phone);
                contentView.setText("发送验证码至：" + maskPhone(phone));
                submitButton.setText("确定");
                break;
            case 4:
                titleText = "忘记密码";
                phoneEdit.setVisibility(View.GONE);
                phone = getIntent().getStringExtra("phone");
                phoneEdit.setText(phone);
                contentView.setText("发送验证码至：" + maskPhone(phone));
                submitButton.setText("确定");
                break;
        }
        titleView2.setText(titleText);

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!phoneEdit.getText().toString().trim().equals("")) {
                    hasPhone = true;
                } else {
                    hasPhone = false;
                }
            }
        });

        checkCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!checkCodeEdit.getText().toString().trim().equals("")) {
                    hasCode = true;
                } else {
                    hasCode = false;
                }
            }
        });

        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!passwordEdit.getText().toString().trim().equals("")) {
                    hasPassword = true;
                } else {
                    hasPassword = false;
                }
            }
        });
    }

    @ViewInject(R.id.login_et_password)
    private EditText passwordEdit;
    @ViewInject(R.id.iv_xianshiyingcang)
    private ImageView passwordToggleIcon;
    /**
     * In Android's input-type bit layout, 0x0091 is TYPE_CLASS_TEXT (0x1) plus VISIBLE_PASSWORD
     * (0x90), and 0x0081 is TYPE_CLASS_TEXT plus PASSWORD (0x80).
     */
    private static final int TEXT_VISIBLE_INPUT_TYPE = 0x0091;
    private static final int TEXT_PASSWORD_INPUT_TYPE = 0x0081;
    Boolean passwordVisible = false;

    class CodeCountdown extends CountDownTimer {

        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the "get again" label, the dark text and the normal background, and re-allows
         * sending.
         */
        @Override
        public void onFinish() {
            Login_BangDing_Activity.this.getCodeButton.setText("重新获取");
            canSendCode = true;
            Login_BangDing_Activity.this.getCodeButton.setTextColor(Color.parseColor("#1a1a1a"));
            Login_BangDing_Activity.this.getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_zhusediao));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59990 ms remaining shows as "59s后重发"; each tick also
            // keeps the button greyed and disabled.
            canSendCode = false;
            Login_BangDing_Activity.this.getCodeButton.setTextColor(Color.parseColor("#999999"));
            Login_BangDing_Activity.this.getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_ebebeb));
            Login_BangDing_Activity.this.getCodeButton.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }
}
