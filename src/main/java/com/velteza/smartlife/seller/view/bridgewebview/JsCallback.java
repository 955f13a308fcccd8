package com.velteza.smartlife.seller.view.bridgewebview;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

/**
 * The page's callback of one bridge call. It may be kept and answered later, and more than once;
 * without a page callback, answers are dropped by the page side.
 */
public class JsCallback {
    private final BridgeWebView webView;
    private final String callbackId;

    JsCallback(BridgeWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /** Hands json (any text) to the page's callback as a string. */
    public void onCallBack(String json) {
        final String script = "window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._onCallBack("
                + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(json) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
