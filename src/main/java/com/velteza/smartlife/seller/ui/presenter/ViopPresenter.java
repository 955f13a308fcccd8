/*
 * Extends CallPresenter with teardown, a notice that the screen content changed, and handing over
 * the SDK data that describes the current call.
 */
package com.velteza.smartlife.seller.ui.presenter;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

public interface ViopPresenter extends CallPresenter {


    /**
     * 销毁
     */
    void onDestroy();


    /**
     * 界面内容改变
     */
    void onContentChanged();


    /**
     * 设置通话数据
     */
    void setAVChatData(AVChatData avChatData);
}
