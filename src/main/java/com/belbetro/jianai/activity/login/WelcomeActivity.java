/*
 * Start screen that decides between auto login and the main login screen. onCreate finishes any
 * instance that is not the task root, keeps the "body" extra, and posts a one-second delayed
 * message that shows a cancelable loading dialog unless the activity is finishing. Each onResume
 * runs tryAutoLogin, turning any exception into a toast. The "unionid" and "TAG_LOGINFRESH" events
 * move on to the login screen or close this one.
 */
package com.belbetro.jianai.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.PreferenceUtils;
import com.belbetro.jianai.utils.SpUtils;

import org.simple.eventbus.Subscriber;

public class WelcomeActivity extends Base_PermissionActivity {

    String body = "";
    Dialog loadingDialog;

    /**
     * Static, so its value is shared by every instance. It is set in onResume, cleared in onPause
     * and read by onLoginRefresh.
     */
    public static boolean isforeground_wel = false;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String type) {
        if(isforeground_wel) closeActivity();
    }

    /**
     * Any unionid event, whatever its value, sends the user to the main login screen.
     */
    @Subscriber(tag = "unionid")
    private void onUnionid(String alias) {
        openLoginScreen();
    }

    /**
     * Auto login runs only when "jianai_audiologin" is "1". Stored phone credentials win over a
     * stored unionid. The phone and password must be non-null and non-empty. If neither is usable,
     * the main login screen opens.
     */
    private void tryAutoLogin() {
        String audiologin = SpUtils.get(this, "jianai_audiologin", "0").toString();
        LogUtils.logInfo("weixin", "audiologin=" + audiologin);
        if (audiologin != null && audiologin.equals("1")) {
            SharedPreferences share = getSharedPreferences("user_share_jianai",Context.MODE_PRIVATE);
            String telephone = PreferenceUtils.getDecryptedString(share, "current_username");
            String password = PreferenceUtils.getDecryptedString(share, "current_pwd");

            boolean hasPhoneLogin = (telephone != null && !telephone.equals("") && password != null && !password.equals("")) ? true : false;

            if (hasPhoneLogin) {
                // Passes a null view and "0", whereas the phone screen passes its button and "2".
                ApiRequests.loginWithPhone(null, this, telephone, password, "0");
            } else {
                String unionid = SpUtils.get(this, "base_unionid", "").toString();
                LogUtils.logInfo("weixin", "unionid=" + unionid);
                if (unionid.equals("")) {
                    openLoginScreen();
                } else {
                    ApiRequests.loginWithWeixin(this, unionid, false);
                }
            }
        } else {
            openLoginScreen();
        }
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, Login_main_Activity.class);
        // This screen is closed right after the start, so back from the login screen does not
        // return here.
        startActivity(intent);
        closeActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.isTaskRoot()) {
            // Execution continues past finish(). The delayed message still arrives later, but the
            // isFinishing() check skips the dialog.
            finish();
        }
        Intent i = getIntent();
        if (i.hasExtra("body")) body = i.getStringExtra("body");

        Handler handler = new Handler(){
            public void handleMessage(@NonNull Message msg) {
                if (!isFinishing()){
                    loadingDialog = DialogHelper.showCancelableLoading(WelcomeActivity.this,"");
                }
            }
        };
        // If login completes and the screen closes within one second, the dialog is never shown.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isforeground_wel = false;
        // Any failure while dismissing the dialog is ignored, so it cannot interrupt onPause.
        try {
            if(loadingDialog != null) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before tryAutoLogin. Because this runs on every resume, auto login is attempted
        // again each time the screen returns to the foreground.
        isforeground_wel = true;
        try {
            tryAutoLogin();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "数据异常");
        }
    }
}
