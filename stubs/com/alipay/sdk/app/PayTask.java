// Stand-in for the Alipay SDK's PayTask (billing). No payment can be made here: payV2 always
// answers unpaid, with resultStatus "6001" (the user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String RESULT_CANCELLED = "6001";

    /** Test hook: the order string of the last payV2 call (nothing is paid either way). */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Blocks no time; the order is not paid. Keys: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", RESULT_CANCELLED);
        result.put("result", "");
        result.put("memo", "cancelled: payment is not available here");
        return result;
    }
}
