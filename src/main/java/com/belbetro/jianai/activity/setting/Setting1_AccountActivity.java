/*
 * Shows the account-and-security screen: the bound phone number or a prompt to bind one, a
 * change-password entry, and account deletion. loadPhone reads the phone from getUserInfo when the
 * screen is created and again on each TAG_LOGINFRESH event. The change-password entry is shown
 * only when a phone exists. The bind-phone and change-password taps both open
 * Login_BangDing_Activity, with a "type" value that selects its flow.
 */
package com.belbetro.jianai.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.login.Login_BangDing_Activity;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.LogUtils;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_zhanghao)
public class Setting1_AccountActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_bangdingshouji)
    private TextView phoneText;
    @ViewInject(R.id.ll_xiugaimima)
    private View changePasswordLayout;
    /**
     * Set by loadPhone. onBindPhoneClick uses this value rather than fetching the user info again.
     */
    String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("账号与安全");
        loadPhone();
    }

    /**
     * EventBus delivers TAG_LOGINFRESH posts here. The screen then reloads the phone after a bind
     * or change made elsewhere.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(final String code){
        loadPhone();
    }
    /*--------------------------------------- event ---------------------------------------*/
    @Event(R.id.tv_bangdingshouji)
    private void onBindPhoneClick(View v){
        Bundle bundle = new Bundle();
        if (Base_PermissionActivity.isEmpty(phone)) {
            // 没有手机号，使用绑定手机号码
            bundle.putInt("type", 1);
            startActivityWithBundle(Login_BangDing_Activity.class, bundle);
        } else{
            // With a phone already bound, type 2 is sent together with the current number.
            bundle.putInt("type", 2);
            bundle.putString("phone",""+phone);
            startActivityWithBundle(Login_BangDing_Activity.class, bundle);
        }
    }
    @Event(R.id.ll_xiugaimima)
    private void onChangePasswordClick(View v){
        // This local variable hides the phone field and is read fresh from getUserInfo at click
        // time.
        String phone = getUserInfo().getPhone();
        //修改密码
        Bundle bundle = new Bundle();
        // Type 3 is the change-password flow of the same binding screen.
        bundle.putInt("type", 3);
        bundle.putString("phone",""+phone);
        startActivityWithBundle(Login_BangDing_Activity.class, bundle);
    }

    @Event(R.id.ll_zhuxiaozhanghao)
    private void onCancelAccountClick(View v){
        new DialogHelper(Setting1_AccountActivity.this).showMembershipDialog(
                2,"注销", "温馨提示", "仍要注销","我再想想", 3,
                "亲爱的捡爱用户，账号注销后不可找回，请谨慎操作。确认注销后，7日内若您没有再次登录，账号信息将被全部删除。包括但不限于:",
                new DialogHelper.DialogResultListener() {
                    @Override
                    public void onResult(int result) {
                        // Only result 1 starts account deletion. Any other result closes the
                        // dialog without a request.
                        if (result == 1) {
                            ApiRequests.deleteAccount(Setting1_AccountActivity.this);
                        }
                    }
                });
    }
    private void loadPhone(){
        phone = getUserInfo().getPhone();
        LogUtils.logInfo("phone","phone="+phone);
        if (Base_PermissionActivity.isEmpty(phone)) {
            // 没有手机号，使用绑定手机号码
            phoneText.setText("去绑定");
            changePasswordLayout.setVisibility(View.GONE);
        } else {
            // maskPhone produces the shown form, so the full number is not put in the text view.
            phoneText.setText(""+maskPhone(phone));
            changePasswordLayout.setVisibility(View.VISIBLE);
        }
    }
}
