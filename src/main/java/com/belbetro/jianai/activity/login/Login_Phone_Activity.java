/*
 * Phone-and-password login screen, which also leads to a phone-binding step. onCreate sets up the
 * status bar, registers the screen under "login", and adds a top-right link to
 * Setting4_AboutActivity. It then pre-fills both fields from the same encrypted preference keys
 * that WelcomeActivity reads for auto login. The login button checks that both fields are
 * non-empty and hands them to ApiRequests.loginWithPhone. The bind button checks the phone format
 * and opens Login_BangDing_Activity. A "TAG_LOGINFRESH" event closes the screen.
 */
package com.belbetro.jianai.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.setting.Setting4_AboutActivity;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.PreferenceUtils;
import com.belbetro.jianai.utils.Type;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 手机号登录 */
@ContentView(R.layout.activity_login_phone)
public class Login_Phone_Activity extends Base_ActionBarActivity {

    /**
     * Receives status-bar padding in onCreate so the title row sits below the translucent status
     * bar.
     */
    @ViewInject(R.id.ll_title)
    private View title_rel;
    @ViewInject(R.id.login_phone) private EditText et_phone;
    @ViewInject(R.id.login_password) private EditText et_pwd;
    @ViewInject(R.id.iv_xianshiyingcang) private ImageView iv_xianshiyingcang;

    /**
     * Each branch of the toggle sets the input type and the icon together, so from the first tap
     * onward this flag, the field and the icon stay in step.
     */
    Boolean isxianshi = Boolean.FALSE;

    /**
     * Closes on every type value, unlike Login_main_Activity, which closes only for "1".
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String type) {
        LogUtils.logInfo("handle", "type:" + type);
        closeActivity();
    }

    private SharedPreferences share;

    /**
     * Must run after view injection, which is why onCreate calls it last. It reuses the prefs file
     * and keys that WelcomeActivity reads for auto login.
     */
    private void selectHistory() {
        share = getSharedPreferences("user_share_jianai", Context.MODE_PRIVATE);
        String telephone = PreferenceUtils.getDecryptedString(share, "current_username");
        String password = PreferenceUtils.getDecryptedString(share, "current_pwd");
        et_phone.setText(telephone);
        et_pwd.setText(password);
    }


    @Event(R.id.iv_xianshiyingcang)
    private void onTogglePasswordClick(View view) {
        if (isxianshi) {
            isxianshi = Boolean.FALSE;
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_xianshiyingcang.setImageResource(R.mipmap.password_icon_hide);
        } else {
            isxianshi = Boolean.TRUE;
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_xianshiyingcang.setImageResource(R.mipmap.password_icon_show);
        }
        // Changing the input type can move the cursor, so the selection is set to the text length
        // to keep typing at the end.
        Editable etext = et_pwd.getText();
        Selection.setSelection(etext, etext.length());
    }

    @Event(value = { R.id.iv_close })
    private void onCloseClick(View v) {
        closeActivity();
    }

    @Event(value = { R.id.btn_login })
    private void onLoginClick(View v) {
        // Both values are trimmed, so a field holding only spaces counts as empty, and surrounding
        // spaces in the password are dropped before it is sent.
        String phone = et_phone.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        if (phone.length() == 0) {
            CommonUtils.showToast(this, "请输入手机号");
            return;
        }
        if (password.length() == 0) {
            CommonUtils.showToast(this, "请输入密码");
            return;
        }

        // Only the field that has focus owns the soft keyboard, so only that field is asked to
        // hide it.
        if (et_phone.isFocused()) {
            Type.DisplayUtils.hideKeyboard(et_phone);
        }
        if (et_pwd.isFocused()) {
            Type.DisplayUtils.hideKeyboard(et_pwd);
        }
        // WelcomeActivity calls the same request with a null view and "0", whereas this screen
        // passes the button and "2".
        ApiRequests.loginWithPhone(v, this, phone, password, "2");
    }

    /** 立即绑定 */
    @Event(value = { R.id.btn_bindphone })
    private void onBindPhoneClick(View v) {
        // Binding needs only the phone number; its format is checked here, whereas login checks
        // only that the field is non-empty.
        String phone = et_phone.getText().toString().trim();
        if (phone.length() == 0) {
            CommonUtils.showToast(this, "请输入手机号");
            return;
        }
        if (!isPhoneNumber(phone)) {
            CommonUtils.showToast(this, "请输入正确的手机号");
            return;
        }

        Bundle b = new Bundle();
        b.putInt("type", 4);
        b.putString("phone", phone + "");
        startActivityWithBundle(Login_BangDing_Activity.class, b);
    }


    /**
     * The pattern must match the whole string through matches(): "1", one digit from the class,
     * any digit, then eight more. For example, "13812345678" has 11 characters and matches, while
     * "12812345678" fails on its second character.
     */
    public boolean isPhoneNumber(String str) {
        String regex = "^1[3|4|5|6|7|8|9][0-9]\\d{8}$";//1开头的11为数字：
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean isMatch = m.matches();
        if (isMatch) {
            System.out.println("是手机号");
        }else {
            System.out.println("不是手机号");
        }
        return isMatch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();

        // Login_main_Activity registers under the same "login" key.
        Base_PermissionActivity.addActivity("login", this);

        setTranslucentStatus(true);
        adjustStatusBarPadding(title_rel);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("遇到问题？");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(Setting4_AboutActivity.class);
            }
        });
        // The fields are filled last, after the title bar has been set up.
        selectHistory();
    }
}
