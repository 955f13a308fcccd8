/*
 * Plain stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient (a web engine, not served):
 * the platform WebViewClient, which keeps link navigation inside the WebView.
 */
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
