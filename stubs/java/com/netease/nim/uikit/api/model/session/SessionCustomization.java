/*
 * Working replacement of NetEase NIM UI kit's SessionCustomization (not served): how a chat screen
 * looks; here only its background.
 */
package com.netease.nim.uikit.api.model.session;

public class SessionCustomization {
    public String backgroundUri;
    public int backgroundColor;
}
