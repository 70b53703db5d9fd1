/*
 * Turns a JSON order from the server into a WeChat PayReq and sends it through the WeChat open
 * SDK. This class only launches WeChat; it does not receive the payment result, and it shows a
 * toast only when building or sending the request fails.
 */
package com.belbetro.jianai.pay;

import android.app.Activity;

import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.utils.CommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat Pay: the server's pay data (WeChat's app-pay fields) becomes a PayReq sent to WeChat.
 */
public class WechatPay {
    private final Activity activity;

    public WechatPay(Activity activity) {
        this.activity = activity;
    }

    public void sendPayRequest(String json) {
        try {
            JSONObject data = new JSONObject(json);
            PayReq req = new PayReq();
            // appid and package fall back to defaults when they are absent. The other five keys
            // are required: getString throws if any one is missing, which ends in the failure
            // toast.
            req.appId = data.optString("appid", Application.WX_APP_ID);
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.packageValue = data.optString("package", "Sign=WXPay");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.sign = data.getString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            // The app is registered under the same id that the request carries, before sendReq is
            // called.
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (Exception e) {
            CommonUtils.showToast(activity, "支付失败");
        }
    }
}
