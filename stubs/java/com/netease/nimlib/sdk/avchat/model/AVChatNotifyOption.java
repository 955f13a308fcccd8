/*
 * Plain stand-in for NetEase NIM's AVChatNotifyOption (the call SDK is not served): the push
 * options of an outgoing call; call2 hands extendMessage to the callee as the call's extra.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String pushSound;
    public boolean apnsInuse;
    public String extendMessage;
}
