package com.velteza.smartlife.seller.view.bridgewebview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method (String data, JsCallback callback) that BridgeWebView.registerHandlers
 * offers to the page under the method's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsHandler {
}
