/*
 * Sets the contract a call screen's presenter fulfils for each phase of a call: layout resource
 * ids for the default, incoming, outgoing and in-video screens, then an init and fill pair per
 * phase. Each init method receives the inflated layout while each fill method takes nothing, so
 * filling works on views captured by the matching init. Beyond layout it covers hint banners, the
 * call timer, mute and volume changes, access to the small and large renderers with their
 * containers, answering, hanging up, call-state queries and closing the screen.
 */
package com.velteza.smartlife.seller.ui.presenter;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

/**
 * ViopPresenter extends this interface with destroy, content-changed and call-data methods, and
 * CallPresenter2 implements it through that extension.
 */
public interface CallPresenter {


    /**
     * 返回当前layout布局，方便做判断以做对应操作
     *
     * @return
     */
    @LayoutRes
    int defaultView();


    /**
     * 返回当前的layout布局
     *
     * @return
     */
    @LayoutRes
    int dialInView();


    /**
     * 返回当前的layout布局
     *
     * @return
     */
    @LayoutRes
    int dialOutView();


    /**
     * 返回当前的layout布局
     *
     * @return
     */
    @LayoutRes
    int dialVideoView();


    /**
     * 初始化被呼叫中的UI
     *
     * @param dialInLayout
     */
    void initDialInView(ViewGroup dialInLayout);


    /**
     * 填充被呼叫中的UI
     */
    void fillDialInView();


    /**
     * 初始化呼叫主动方的UI
     *
     * @param dialOutLayout
     */
    void initDialOutView(ViewGroup dialOutLayout);

    /**
     * 填充呼叫主动方的UI
     */
    void fillDialOutView();


    /**
     * 初始化视频通话中的UI
     *
     * @param dialOutLayout
     */
    void initDialVideoView(ViewGroup dialOutLayout);

    /**
     * 填充视频通话中的UI
     */
    void fillDialVideoView();


    /**
     * 显示出去呼叫的提示
     *
     * @param resid
     */
    void showOutNotify(@StringRes int resid);


    /**
     * 显示进入呼叫的提示
     *
     * @param resid
     */
    void showInNotify(@StringRes int resid);


    /**
     * 隐藏通知栏的提示信息
     */
    void hideNotify();


    /**
     * 获取Accid
     *
     * @return
     */
    String getAccId();


    /**
     * 开始计时，并传入通话状态callingState
     */
    void startTime(boolean base, CallStateEnum callingState);


    /**
     * Takes no target state, unlike the flag-taking mute methods in AVChatController, so the
     * implementation alone decides the new state.
     */
    void muteLocalAudio();


    /**
     * Shares its name with the overload below; this no-argument form leaves the resulting state to
     * the implementation.
     */
    void muteRemoteAudio();


    /**
     * Overload that receives the desired state from the caller.
     */
    void muteRemoteAudio(boolean on);


    /**
     * 获取SeekBar的值
     *
     * @return
     */
    int getSeeKBarValue();


    /**
     * 设置视频音量
     *
     * @param value
     */
    void setVideoVolume(int value);


    /**
     * 断开网络
     */
    void disconnectServer();


    /**
     * 视频切换
     */
    void setSwitchVideo(boolean isVideo);


    /**
     * 切换大小画面
     */
    void switchRender();


    /**
     * 切换摄像头
     */
    void switchCamera();


    /**
     * 释放锁
     */
    void releaseLock();


    /**
     * 改变通话时的图像的变化
     *
     * @param extra
     */
    void changeVideoingAudioUI(Boolean extra);


    /**
     * 改变通话时人声的变化
     *
     * @param extra
     */
    void changeVolumeUI(Boolean extra);


    /**
     * 改变UI音量的变化
     *
     * @param on
     */
    void changeMuteRemoteAudioUI(boolean on);


    /**
     * 改变UI静音
     *
     * @param on
     */
    void changeMuteLocalAudioUI(boolean on);

    /**
     * 改变扬声器静音
     */
    void changeMuteSpeaker();

    /**
     * 获取小屏幕的渲染器
     */
    AVChatSurfaceViewRenderer getSmallRender();


    /**
     * 获取小屏幕的视频布局
     */
    LinearLayout getSmallVideoLayout();


    /**
     * 获取大屏幕的渲染器
     */
    AVChatSurfaceViewRenderer getLargeRender();


    /**
     * 获取大屏幕的视频布局
     */
    LinearLayout getLargeVideoLayout();


    /**
     * 关闭通话Activity
     */
    void viopActivityfinish();


    /**
     * The host screen has to call these lifecycle hooks itself; nothing in this interface
     * registers for lifecycle events.
     */
    void onPause();


    void onResume();


    /**
     * 视频点击
     */
    void onVideoClick();


    /**
     * 音频点击
     */
    void onAudioClick();


    /**
     * 接听来电
     */
    void receiveInComingCall();


    /**
     * 绑定通话界面
     */
    void bindingViopView(FrameLayout viopViewFL);


    /**
     * 挂断
     */
    void onHangUp();


    /**
     * 获取通话状态
     */
    CallStateEnum getCallingState();


    /**
     * 通话状态改变
     */
    void onCallStateChange(CallStateEnum callStateEnum);


}
