package com.velteza.smartlife.seller.view.bridgewebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JavaScript bridge and a thin progress bar along its top. Each loaded page gets
 * assets/WebViewJavascriptBridge.js, whose window.WebViewJavascriptBridge.callHandler(name, data,
 * callback) reaches the handler registered here under that name (see the script for the page
 * side). Handlers run on the main thread; their JsCallback answers the page's callback.
 */
public class BridgeWebView extends WebView {
    static final String BRIDGE_SCRIPT = "WebViewJavascriptBridge.js";
    /** Name of the native object the bridge script talks to. */
    static final String NATIVE_NAME = "AndroidBridge";
    private static final String TAG = "BridgeWebView";

    public ProgressBar mProgressBar;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewGroup viewGroup;
    private String bridgeScript;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(getBridgeScript(), null);
            }
        });
    }

    private String getBridgeScript() {
        if (bridgeScript == null) {
            try {
                InputStream in = getContext().getAssets().open(BRIDGE_SCRIPT);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException("assets/" + BRIDGE_SCRIPT + " is missing", e);
            }
        }
        return bridgeScript;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Registers each @JsHandler method of target under its own name. */
    public void registerHandlers(final Object target) {
        for (final Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(JsHandler.class)) continue;
            registerHandler(method.getName(), new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback callback) {
                    try {
                        method.invoke(target, data, callback);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("JS handler " + method.getName() + " failed", e);
                    }
                }
            });
        }
    }

    /** Drops every registered handler: later calls from the page are ignored. */
    public void unRegisterHandlers() {
        handlers.clear();
    }

    /** The refresh layout around this view: it may start a pull-to-refresh only at the page top. */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        viewGroup.setEnabled(getScrollY() == 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (viewGroup != null) {
            viewGroup.setEnabled(t == 0);
        }
    }

    /** Clears the cache, disk files included. */
    public void clearCache() {
        clearCache(true);
    }

    /** Receives the bridge script's calls (on a WebView thread) and runs the handler on the main thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        Log.w(TAG, "no handler registered for " + name);
                        return;
                    }
                    handler.handler(data, new JsCallback(BridgeWebView.this, callbackId));
                }
            });
        }
    }
}
