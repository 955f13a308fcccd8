/*
 * Plain stand-in for NetEase NIM's AVChatCameraCapturer (the call SDK is not served): a camera
 * that captures nothing but keeps which side is in use (front first).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
    private boolean frontCamera = true;

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
