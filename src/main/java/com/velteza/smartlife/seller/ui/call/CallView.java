/*
 * Declares what a voice or video call screen must offer. It builds the incoming, outgoing and
 * video layouts inside a given parent and then fills them with data. It shows and hides call
 * notices, times the call, and reflects mute, video and volume changes. It also exposes the two
 * video renderers, their layouts and the account id. Because it extends View.OnClickListener,
 * every implementation also handles clicks.
 */
package com.velteza.smartlife.seller.ui.call;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public interface CallView extends View.OnClickListener {
    /**
     * Takes no parent view, unlike the three init methods below that each receive the inflated
     * root to search for controls.
     */
    void initView();

    /**
     * 初始化来电界面
     */
    void initDialInView(ViewGroup view);

    /**
     * 初始化呼出界面
     */
    void initDialOutView(ViewGroup view);

    /**
     * 初始化视频通话界面
     */
    void initDialVideoView(ViewGroup view);

    /**
     * 填充来电界面数据
     */
    void fillDialInView();

    /**
     * 填充呼出界面数据
     */
    void fillDialOutView();

    /**
     * 填充视频通话界面数据
     */
    void fillDialVideoView();


    /**
     * CallViewContainerImpl.finish calls a method with this same name on its CallPresenter.
     */
    void viopActivityfinish();

    /**
     * 显示呼出通知
     */
    void showOutNotify(int wait);

    /**
     * 显示来电通知
     */
    void showInNotify(int wait);

    /**
     * 隐藏消息
     */
    void hideNotify();

    /**
     * 开始计时通话时间
     */
    void startTime(boolean callEstablished, CallStateEnum state);

    void delayClick();

    void changeMuteLocalAudioUI(boolean mute);

    void changeMuteRemoteAudioUI(boolean mute);

    /**
     * Takes a boxed Boolean, so callers may pass null; how null is treated is left to the
     * implementation.
     */
    void changeVideoingAudioUI(Boolean isVideoing);

    /**
     * Also a boxed Boolean, so null is a possible third value besides true and false.
     */
    void changeVolumeUI(Boolean type);

    /**
     * 断开与服务器的连接
     */
    void disconnectServer();

    /**
     * 获取本地的surfaceview
     */
    AVChatSurfaceViewRenderer getSmallRender();

    /**
     * @return 获取大的surfaceview
     */
    AVChatSurfaceViewRenderer getLargeRender();

    /**
     * @return 获取小画面视频的布局
     */
    LinearLayout getSmallVideoLayout();

    /**
     * @return 获取大画面视频的布局
     */
    LinearLayout getLargeVideoLayout();

    /**
     * @return account的id
     */
    String getAccId();
}
