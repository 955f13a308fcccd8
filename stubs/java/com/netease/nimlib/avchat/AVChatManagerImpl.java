/*
 * Plain stand-in for NetEase NIM's AVChatManager implementation class (the call SDK is not served;
 * the app's RtcEngineHook casts getInstance() to it). It holds the RTC engine in the field
 * rtcEngine, which RtcEngineHook swaps by reflection; disabling RTC leaves the channel through
 * that engine, reported later on the main looper as the engine would.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

public class AVChatManagerImpl extends AVChatManager {
    private IRtcEngine rtcEngine = new IRtcEngine() {
    };

    @Override
    public void disableRtc() {
        super.disableRtc();
        final IRtcEngine engine = rtcEngine;
        post(new Runnable() {
            @Override
            public void run() {
                engine.leaveChannel();
            }
        });
    }
}
