/*
 * Defines the control surface for one audio or video call: starting an outgoing call to an
 * account, hanging up, camera capture and switching, local and remote mute for audio and video,
 * speaker and volume, rendering and teardown. Because it extends AVChatStateObserver and
 * CompleteCallback, an implementation both issues call commands and receives the call SDK's state
 * events and completion results, so its state is shared between the calls it makes and the
 * callbacks it gets.
 */
package com.velteza.smartlife.seller.ui.presenter;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.util.CompleteCallback;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 音视聊天界面管理器
 */
public interface AVChatController extends CompleteCallback, AVChatStateObserver {

    /**
     * 发起呼叫
     */
    void outGoingCalling(String account, AVChatType callTypeEnum);

    /**
     * 挂断
     */
    void onHangUp();

    /**
     * 设置通话数据
     */
    void setAVChatData(AVChatData avChatData);


    /**
     * 获取扩展消息
     */
    JSONObject getExtendMessage();

    /**
     * Has no doc comment and no parameters, so its effect is left wholly to the implementing
     * class.
     */
    void delayClick();

    /**
     * 通话状态改变
     */
    void onCallStateChange(CallStateEnum callStateEnum);

    /**
     * 创建摄像头采集器
     */
    void createCameraCapturer();


    /**
     * 初始化所有画面
     */
    void initAllSurfaceView(boolean local);


    /**
     * 挂断
     */
    void hangUp(final int type);


    /**
     * 切换摄像头
     */
    void switchCamera();


    /**
     * 设置对方声音静音
     */
    void muteRemoteAudio(boolean mute);

    /**
     * 对方声音是否静音
     */
    boolean isRemoteAudioMuted();


    /**
     * 设置本地麦克风静音
     */
    void muteLocalAudio(boolean mute);


    /**
     * 本地麦克风是否静音
     */
    boolean isLocalAudioMuted();


    /**
     * 设置本地视频是否关闭
     */
    void muteLocalVideo(boolean mute);


    /**
     * 本地视频是否关闭
     */
    boolean isLocalVideoMuted();


    /**
     * 设置对方视频是否关闭
     */
    void muteRemoteVideo(boolean on);


    /**
     * 获取扬声器状态
     */
    boolean speakerEnabled();


    /**
     * 设置扬声器
     */
    void setSpeaker(boolean on);


    /**
     * 设置最大音量
     */
    void setMaxVideoVolume(int maxVolume);


    /**
     * 是否结束
     */
    boolean isFinish();


    /**
     * 呼叫挂断
     */
    void stop();


    /**
     * 关闭渲染
     */
    void closeRender();


    /**
     * 销毁
     */
    void onDestroy();
}
