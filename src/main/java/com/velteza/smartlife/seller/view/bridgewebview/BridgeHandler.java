package com.velteza.smartlife.seller.view.bridgewebview;

/**
 * Native handler a page calls by name through the bridge. It runs on the main thread with the
 * page's data and a callback that answers the page.
 */
public interface BridgeHandler {
    void handler(String data, JsCallback callback);
}
