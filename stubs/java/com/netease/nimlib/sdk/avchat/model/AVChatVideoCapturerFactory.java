/*
 * Plain stand-in for NetEase NIM's AVChatVideoCapturerFactory (the call SDK is not served).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
