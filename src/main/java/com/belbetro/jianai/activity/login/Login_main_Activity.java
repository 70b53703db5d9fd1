/*
 * Entry login screen offering WeChat or phone login, with both gated by an agreement checkbox.
 * onCreate sizes the animated background and styles the checkbox, then posts "TAG_EXIT". It reads
 * the install channel, which decides whether the box is shown, and reads the saved consent flag,
 * which decides between the privacy dialog and an immediate load of filters and app init. The
 * box's change listener saves the flag, and its touch listener turns taps on an unchecked box into
 * the dialog. A WeChat auth result comes back as a "unionid" event that is acted on 300 ms later,
 * and only while the screen is in the foreground. Back sends the user to the home screen.
 */
package com.belbetro.jianai.activity.login;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.AnalyticsConfig;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.WebViewActivity;
import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.push.PushManager;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.AppInitHelper;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.SpUtils;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_main)
public class Login_main_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.login_bg) private ImageView login_bg;

    @ViewInject(R.id.cb_daskdj) private CheckBox agreementBox;

    @ViewInject(R.id.dasdsdas) private TextView separatorText;

    String channel;

    /**
     * Only type "1" closes this screen, so other login refresh types leave it open.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String type) {
        if (type.equals("1"))      closeActivity();
    }

    @Subscriber(tag = "unionid")
    private void onUnionid(final String unionid) {
        LogUtils.logInfo("weixin", "TAG_UNIONID");
        // The 300 ms delay is followed by a foreground check made when the runnable runs, not when
        // the event arrives. A stored "base_unionid" takes precedence and is sent with false. A
        // fresh unionid is sent with true only when nothing is stored.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                if (!unionid.equals("") && isforeground) {
                    LogUtils.logInfo("weixin", "加载");
                    String oldunionid = SpUtils.get(Login_main_Activity.this, "base_unionid", "").toString();
                    if (oldunionid.equals("")) {
                        ApiRequests.loginWithWeixin(Login_main_Activity.this, unionid, true);
                    } else {
                        ApiRequests.loginWithWeixin(Login_main_Activity.this, oldunionid, false);
                    }
                } else {
                    LogUtils.logInfo("weixin", "不加载");
                }
            }
        }, 300);
    }

    @Event(R.id.btn_loginbyweixin) private void btn_loginbyweixin(View view) {
        // The checked state gates login even on channels where the box is GONE; there onCreate
        // checks it only if consent was saved earlier.
        if (agreementBox.isChecked()) {
            if (!DialogHelper.isWeChatInstalled(this)) {
                CommonUtils.showToast(this, "检测到您尚未安装微信，请确认后再试");
                return;
            }
            // This only starts the WeChat request. The activity learns the outcome solely through
            // the "unionid" subscriber.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "authorization_code";
            Application.wxApi.sendReq(req);
        } else {
            getTongyixieyiDialog("微信");
        }
    }

    @Event(R.id.btn_yonghuxieyi) private void btn_yonghuxieyi(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "《小真爱用户协议》");
        intent.putExtra("url", "https://agreement.example/user.html");
        startActivity(intent);
    }


    /**
     * Stops repeated touches on the unchecked box from stacking dialogs. It is cleared by the
     * touch listener and restored by any dialog result.
     */
    boolean dialogAllowed = true;

    /**
     * Relies on channel being set in onCreate first, otherwise equals() would be called on null.
     * Only the "初始" call from onCreate passes isFirstRun true. Result 1 exits the process. Result
     * 2 checks the box, which fires the change listener that saves the flag. Any other result only
     * re-enables the dialog.
     */
    private void getTongyixieyiDialog(String quedingleixing) {
        boolean sanliuling = channel.equals("sanliuling") ? true : false;
        boolean isFirstRun = quedingleixing.equals("初始") ? true : false;
        DialogHelper helper = new DialogHelper(this);
        helper.showPrivacyDialog(isFirstRun, sanliuling, new DialogHelper.DialogResultListener() {
            @Override
            public void onResult(int which) {
                switch (which) {
                    case 1:
                        System.exit(0);
                        break;
                    case 2:
                        agreementBox.setChecked(true);
                        break;
                }
                dialogAllowed = true;
            }
        });
    }

    @Event(R.id.btn_loginbyphone) private void btn_loginbyphone(View view) {
        if (agreementBox.isChecked()) {
            openActivity(Login_Phone_Activity.class);
        } else {
            getTongyixieyiDialog("登录");
        }
    }

    @Event(R.id.btn_yinsiquanzhi) private void btn_yinsiquanzhi(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://agreement.example/privacy.html");
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();

        Base_PermissionActivity.addActivity("login", this);

        setTranslucentStatus(true);

        // The height is derived from the screen width with integer math, multiplying first. For
        // example, a width of 1080 gives 1080 * 885 / 750 = 1274.
        Glide.with(this).asGif().load(R.drawable.login_star_bg).into(login_bg);
        ViewGroup.LayoutParams lp = login_bg.getLayoutParams();
        lp.height = screenWidth * 885 / 750;

        Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style_login);
        // These bounds are raw pixels, so the box does not scale with density, unlike the dpToPx
        // padding.
        drawable.setBounds(0, 0, 45, 45);
        agreementBox.setCompoundDrawables(drawable, null, null, null);
        agreementBox.setPadding(dpToPx(10), 0, 0, 0);
        // Posted at creation so that any subscriber to "TAG_EXIT" is told the login screen has
        // opened.
        EventBus.getDefault().post("close", "TAG_EXIT");

        // channel must be assigned here, before any path can reach getTongyixieyiDialog.
        channel = AnalyticsConfig.getChannel(this);
        if (channel.equals("sanliuling")) {
            agreementBox.setVisibility(View.VISIBLE);
        } else {
            agreementBox.setVisibility(View.GONE);
        }

        // Reads the visibility set just above, so the separator follows the channel decision.
        if (agreementBox.getVisibility() == View.VISIBLE) {
            separatorText.setText(" 和 ");
        } else {
            separatorText.setText("    ");
        }

        // The flag is "1" after the box is checked and "0" after it is unchecked. A missing value
        // defaults to "0", which shows the first-run dialog.
        String agreementFlag = SpUtils.get(this, "jianai_yinsixieyi", "0").toString();

        if (agreementFlag == null || agreementFlag.equals("") || agreementFlag.equals("0")) {
            getTongyixieyiDialog("初始");
            // These setChecked calls run before the change listener is attached, so they neither
            // save the flag nor load the filters a second time.
            agreementBox.setChecked(false);
        } else {
            ApiRequests.loadResourceFilters(this);
            AppInitHelper.init(Login_main_Activity.this);
            agreementBox.setChecked(true);
        }

        // firstTick limits the filter load and the push init, delayed by 100 ms, to the first tick on
        // this instance. The flag itself is saved on every change.
        agreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (firstTick) {
                        firstTick = false;
                        ApiRequests.loadResourceFilters(Login_main_Activity.this);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                PushManager.scheduleInit(Login_main_Activity.this);
                            }
                        }, 100);
                    }
                    // Saved on every check, regardless of firstTick.
                    SpUtils.put(Login_main_Activity.this, "jianai_yinsixieyi","1");
                } else {
                    SpUtils.put(Login_main_Activity.this, "jianai_yinsixieyi","0");
                }
            }
        });

        // On an unchecked box with dialogAllowed set, the touch is consumed so the box does not
        // toggle, and the dialog is shown instead. Once dialogAllowed is false, touches pass
        // through and the box toggles normally.
        agreementBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!agreementBox.isChecked()) {
                    if (dialogAllowed) {
                        dialogAllowed = false;
                        getTongyixieyiDialog("本身");
                        return true;
                    }
                }
                return false;
            }
        });
        // Static state is reset each time this screen is created.
        ResourceManager.canShowReloginDialog = true;

        Application.qwGerererySDK = false;
    }

    /**
     * Scoped to this activity instance, so a recreated screen will load again on its first tick.
     */
    boolean firstTick = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this activity; it starts the home launcher and keeps this screen in
        // its task. The key is consumed even when no home activity resolves.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(home, 0);
            if (resolves.size() > 0) {
                startActivity(home);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updated in onPause and onResume, and read by the delayed unionid runnable.
     */
    boolean isforeground = false;

    @Override
    public void onPause() {
        super.onPause();
        isforeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isforeground = true;
    }
}
