// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK): no Alipay app runs here, so payV2 answers
// resultStatus "6001" (user cancelled), or "4000" (order failed) for empty order info; only a test may
// set another answer (setResultStatus).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    /** For tests only: the resultStatus that payV2 answers for an order. */
    public static void setResultStatus(String status) { resultStatus = status; }

    public PayTask(Activity activity) {}

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", orderInfo == null || orderInfo.isEmpty() ? "4000" : resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
