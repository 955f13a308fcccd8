package com.velteza.smartlife.seller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velteza.smartlife.seller.service.HtmlFileService;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;

import org.htmlunit.WebClient;
import org.htmlunit.WebConnection;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.DomText;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.NameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test support: the local page that a fragment's BridgeWebView loaded, run in HtmlUnit, since
 * Robolectric's WebView runs no JavaScript. The page's bridge calls go to the handlers registered on
 * that view (through its AndroidBridge object, as the bridge script calls it), and what the
 * handlers do to the view (load, reload, go back, answer the page) is done to the page.
 */
final class LocalPage {
    private static final String NATIVE = "window.bridgeCalls = [];"
            + "window.AndroidBridge = {callHandler: function (n, d, c) { window.bridgeCalls.push([n, d, c]); }};";

    final BridgeWebView view;
    private final ShadowWebView shadow;
    private final WebClient client = new WebClient();
    private HtmlPage bridged;
    private String loaded, answered;
    private int reloads, backs;

    LocalPage(BridgeWebView view) {
        bundle();
        this.view = view;
        shadow = shadowOf(view);
        answered = shadow.getLastEvaluatedJavascript();
        reloads = shadow.getReloadInvocations();
        backs = shadow.getGoBackInvocations();
        client.setWebConnection(new UrlConnection());
        sync();
    }

    /** The app's pages in its files, as its HTML service brings them at the start (Robolectric only records the start). */
    static void bundle() {
        if (TextUtils.isEmpty(AppPreferences.getLastUpdateH5Time())) {
            Robolectric.buildService(HtmlFileService.class).create().startCommand(0, 1);
            TestApp.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getLastUpdateH5Time()));
        }
    }

    HtmlPage page() {
        return (HtmlPage) client.getCurrentWindow().getEnclosedPage();
    }

    String text() {
        return page().asNormalizedText();
    }

    /** Clicks the first element whose own text is text (a button, a row's name). */
    LocalPage click(String text) throws IOException {
        for (DomElement e : page().getDocumentElement().getDomElementDescendants()) {
            if (e.getFirstChild() instanceof DomText && text.equals(e.getFirstChild().getTextContent().trim())) {
                e.click();
                return sync();
            }
        }
        throw new AssertionError("no " + text + " in " + text());
    }

    LocalPage type(String name, String value) {
        ((HtmlInput) page().getElementsByName(name).get(0)).setValue(value);
        return this;
    }

    /** Runs the page and the app until neither has more to do for the other. */
    LocalPage sync() {
        try {
            for (int round = 0; round < 200; round++) {
                client.waitForBackgroundJavaScript(10000);
                boolean busy = true;
                if (shadow.getLastLoadedUrl() != loaded) {
                    loaded = shadow.getLastLoadedUrl();
                    client.getPage(loaded);
                    bridged = page();
                    bridge();
                } else if (shadow.getReloadInvocations() > reloads) {
                    reloads = shadow.getReloadInvocations();
                    bridged = (HtmlPage) page().refresh();
                    bridge();
                } else if (shadow.getGoBackInvocations() > backs) {
                    backs = shadow.getGoBackInvocations();
                    client.getPage(view.getUrl());
                    bridged = page();
                    bridge();
                } else if (page() != bridged) {
                    // The page went on to another page of its own. The page left stays in the view's
                    // history, also when clearHistory ran while it was shown (Robolectric drops it).
                    if (view.copyBackForwardList().getCurrentIndex() < 0) {
                        shadow.pushEntryToHistory(bridged.getUrl().toString());
                    }
                    bridged = page();
                    shadow.pushEntryToHistory(bridged.getUrl().toString());
                    bridge();
                } else if (shadow.getLastEvaluatedJavascript() != answered) {
                    answered = shadow.getLastEvaluatedJavascript();
                    page().executeJavaScript(answered);
                } else {
                    JSONArray calls = JSON.parseArray((String) page().executeJavaScript("JSON.stringify(window.bridgeCalls.splice(0))").getJavaScriptResult());
                    BridgeWebView.NativeBridge to = (BridgeWebView.NativeBridge) shadow.getJavascriptInterface("AndroidBridge");
                    Field handlers = BridgeWebView.class.getDeclaredField("handlers");
                    handlers.setAccessible(true);
                    for (int i = 0; i < calls.size(); i++) {
                        JSONArray call = calls.getJSONArray(i);
                        assertTrue(bridged.getUrl() + " calls " + call.getString(0) + ", which its fragment does not register",
                                ((Map<?, ?>) handlers.get(view)).containsKey(call.getString(0)));
                        to.callHandler(call.getString(0), call.getString(1), call.getString(2));
                    }
                    busy = !calls.isEmpty();
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (!busy) {
                    return this;
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("the page does not settle: " + text());
    }

    /** What BridgeWebView does once a page has loaded: its native object and the bridge script. */
    private void bridge() throws IOException {
        bridged.executeJavaScript(NATIVE + new String(Files.readAllBytes(Paths.get("src/main/assets/WebViewJavascriptBridge.js")), StandardCharsets.UTF_8));
    }

    /** HtmlUnit's own HTTP client clashes with the Apache HTTP classes of Android's framework: requests go through java.net. */
    private static class UrlConnection implements WebConnection {
        @Override
        public WebResponse getResponse(WebRequest request) throws IOException {
            long start = System.currentTimeMillis();
            HttpURLConnection c = (HttpURLConnection) request.getUrl().openConnection(Proxy.NO_PROXY);
            c.setRequestMethod(request.getHttpMethod().name());
            request.getAdditionalHeaders().forEach(c::setRequestProperty);
            if (request.getRequestBody() != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(request.getRequestBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            List<NameValuePair> headers = new ArrayList<>();
            c.getHeaderFields().forEach((k, v) -> {
                if (k != null) {
                    headers.add(new NameValuePair(k, v.get(0)));
                }
            });
            return new WebResponse(new WebResponseData(body, c.getResponseCode(), c.getResponseMessage(), headers), request,
                    System.currentTimeMillis() - start);
        }

        @Override
        public void close() {
        }
    }
}
