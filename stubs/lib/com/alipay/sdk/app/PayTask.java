// Stand-in for the Alipay SDK's PayTask (billing, not served: plain stand-in). It takes no payment and always
// answers unpaid (user cancelled); only a test's own call to setResultForTest may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only (package-private, called from a test in this package): the resultStatus the next payV2 calls answer ("9000" paid, "6001" cancelled). */
    static void setResultForTest(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(resultStatus) ? "用户取消" : "");
        return result;
    }
}
