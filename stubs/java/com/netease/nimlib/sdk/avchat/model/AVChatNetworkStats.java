/*
 * Plain stand-in for NetEase NIM's AVChatNetworkStats (the call SDK is not served): a parameter type of
 * AVChatStateObserver callbacks that the stand-in, having no media, never makes.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
