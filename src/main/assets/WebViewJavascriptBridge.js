/*
 * JavaScript side of BridgeWebView (view/bridgewebview). BridgeWebView runs this script in every
 * page it loads, once the page has finished loading.
 *
 * Page-side API:
 *   window.WebViewJavascriptBridge.callHandler(name, data, callback)
 *     name      the native handler: a name given to registerHandler, or the name of a @JsHandler
 *               method of the fragment showing the page (e.g. "autoGoback", "addImagesandroid").
 *     data      optional; a string is passed as it is, anything else as JSON.stringify(data).
 *               The handler gets it as a String ("" when missing).
 *     callback  optional function(answer): called each time the handler answers through its
 *               JsCallback (answer is a string, e.g. an uploaded image's URL); it may be called
 *               later and more than once.
 *   A call to a name with no registered handler is ignored.
 *
 * Pages that call the bridge while loading wait for it:
 *   if (window.WebViewJavascriptBridge) { start(); }
 *   else { document.addEventListener('WebViewJavascriptBridgeReady', start, false); }
 *
 * Native side: the object window.AndroidBridge, method callHandler(name, data, callbackId); the
 * answer comes back as WebViewJavascriptBridge._onCallBack(callbackId, answer).
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var nextId = 1;

    window.WebViewJavascriptBridge = {
        callHandler: function (name, data, callback) {
            var callbackId = '';
            if (typeof callback === 'function') {
                callbackId = 'cb_' + (nextId++);
                callbacks[callbackId] = callback;
            }
            if (data === undefined || data === null) {
                data = '';
            } else if (typeof data !== 'string') {
                data = JSON.stringify(data);
            }
            window.AndroidBridge.callHandler(name, data, callbackId);
        },
        _onCallBack: function (callbackId, answer) {
            var callback = callbacks[callbackId];
            if (callback) {
                callback(answer);
            }
        }
    };

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(event);
})();
