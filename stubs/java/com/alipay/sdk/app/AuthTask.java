/*
 * Plain stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (sign-in, not served): no Alipay
 * app or service is reached, so every authorisation answers not signed in, with the result map the
 * SDK gives when the user cancels: resultStatus "6001". Only a test may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> testResult;

    public AuthTask(Activity activity) {
    }

    /** Answers the test's result if one was set, else not signed in (resultStatus "6001"). */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return testResult != null ? new HashMap<>(testResult) : PayTask.cancelled();
    }

    /** For tests only: the answer of the following authV2 calls; null restores the cancelled answer. */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result;
    }
}
