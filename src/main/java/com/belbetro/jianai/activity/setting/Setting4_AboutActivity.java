/*
 * About screen: onCreate sets the title and shows the installed version name in two labels, and
 * each xUtils @Event method handles a tap on one view from activity_aboutus. A tap copies a fixed
 * service number to the clipboard, posts the current version to the "appStart" API and logs the
 * reply, opens a WeChat customer-service chat, or starts WebViewActivity with a page name in the
 * "data" extra and an address in "url". The handlers share no state, so they can run in any order.
 */
package com.belbetro.jianai.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.WebViewActivity;
import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.SystemUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于页面
 */

@ContentView(R.layout.activity_aboutus)
public class Setting4_AboutActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.tv_version)
    TextView versionText;
    @ViewInject(R.id.tv_gengxin)
    TextView updateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // titleView is not declared here, so it is inherited from Base_ActionBarActivity. The
        // setters below run only after the base class has finished its own setup.
        super.onCreate(savedInstanceState);
        titleView.setText("关于捡爱");
        // Both labels use the same version name. For "2.1.0" this label reads "V2.1.0" and the
        // update label reads "当前版本V2.1.0".
        versionText.setText("V" + SystemUtils.getVersionName(this));
        updateText.setText("当前版本V" + SystemUtils.getVersionName(this));
    }

    @Event(R.id.copy_service_phone)
    private void copyServicePhone(View view) {
        SystemUtils.copyToClipboard("000-00000000", this);
        CommonUtils.showToast(this, "已复制");
    }

    @Event(R.id.line_gengxin)
    private void checkUpdate(View view) {
        RequestParams params = new RequestParams();
        // The current version name is the only parameter sent with the "appStart" request.
        params.add("version", SystemUtils.getVersionName(this));
        new ApiRequest(this, "appStart", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // what == 0 is the success case. Any other value is dropped, and the user sees no
                // message.
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String json = bundle.getString("data");
                    LogUtils.logInfo("notLike", "data=" + json);
                    TextUtils.isEmpty(json);
                }
            }
        });
    }

    // 打开微信客服
    @Event(R.id.line_weixin)
    private void openWeChatService(View view) {
        // Without WeChat the method shows a toast and returns before it touches Application.wxApi.
        if (!com.belbetro.jianai.utils.DialogHelper.isWeChatInstalled(this)) {
            CommonUtils.showToast(this, "检测到您尚未安装微信，请确认后再试");
            return;
        }
        // If WeChat is installed but reports an API level below the one needed for
        // customer-service chat, the tap does nothing and no toast is shown.
        if (Application.wxApi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"; // 客服URL
            // The request goes through the static Application.wxApi instance, which has to exist
            // before this tap or the call fails with a NullPointerException.
            Application.wxApi.sendReq(req);
        }
    }

    @Event(R.id.button_user_agreement)
    private void openUserAgreement(View view) {
        // The user agreement and privacy pages both open in WebViewActivity. "data" carries the
        // page name and "url" carries the address to load.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "用户协议");
        intent.putExtra("url", "https://app.example/user.html");
        startActivity(intent);
    }

    @Event(R.id.button_privacy_policy)
    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://app.example/privacy.html");
        startActivity(intent);
    }

}
