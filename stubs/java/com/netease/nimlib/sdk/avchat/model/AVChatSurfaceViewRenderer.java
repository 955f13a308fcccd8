/*
 * Plain stand-in for NetEase NIM's AVChatSurfaceViewRenderer (the call SDK is not served): a plain
 * SurfaceView on which no video is drawn.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
