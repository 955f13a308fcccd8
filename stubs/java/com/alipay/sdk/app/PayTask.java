/*
 * Plain stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (payment, not served): no Alipay
 * app or service is reached, so every payment answers unpaid, with the result map the SDK gives
 * when the user cancels: resultStatus "6001". Only a test may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** Answers the test's result if one was set, else unpaid (resultStatus "6001"). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return testResult != null ? new HashMap<>(testResult) : cancelled();
    }

    /** For tests only: the answer of the following payV2 calls; null restores the unpaid answer. */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result;
    }

    /** The map the SDK answers when the user cancels: resultStatus, result and memo. */
    static Map<String, String> cancelled() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }
}
