/*
 * Plain stand-in for Tencent X5's com.tencent.smtt.sdk.WebView (a web engine, not served): the
 * platform WebView. getSettings(), loadUrl(...) and the static setWebContentsDebuggingEnabled(...)
 * are the platform's own.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
