/*
 * Runs an Alipay payment and reports the outcome on the UI thread. pay starts a new thread because
 * PayTask.payV2 blocks until the user leaves the Alipay screen. The result map is read on that
 * thread, and the toast and the refresh are posted back to the activity's UI thread.
 */
package com.belbetro.jianai.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;

import java.util.Map;

/**
 * Alipay payment: PayTask runs on a worker thread; a paid order ("9000") refreshes the user info,
 * whose TAG_LOGINFRESH makes the member page reload.
 */
public class AlipayManager {
    private final Activity activity;

    public AlipayManager(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // A null map or a missing key gives a null status, which counts as failure, like any
            // code other than the success code.
            String status = result == null ? null : result.get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    CommonUtils.showToast(activity, "支付成功");
                    ApiRequests.refreshUserInfo(activity);
                } else {
                    CommonUtils.showToast(activity, "支付失败");
                }
            });
        }).start();
    }
}
