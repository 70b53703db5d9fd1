/*
 * Screen with no UI. It hands the intent it was started with to the SDK handler in
 * Application.wxApi and then finishes at once.
 */
package com.belbetro.jianai.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.belbetro.jianai.base.Application;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.simple.eventbus.EventBus;

/**
 * WeChat's callback screen: a granted sign-in hands its code to Login_main_Activity on tag
 * "unionid".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onReq/onResp before it returns.
        Application.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response is posted; responses with any other error code, and
        // responses of other types, are dropped without an event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(((SendAuth.Resp) resp).code, "unionid");
        }
    }
}
