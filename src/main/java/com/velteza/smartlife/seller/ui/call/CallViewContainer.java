/*
 * Lets the call screen swap its content: bind a FrameLayout parent, show the incoming, outgoing or
 * video layout from a layout resource, forward a video volume, and end the screen.
 */
package com.velteza.smartlife.seller.ui.call;

import android.support.annotation.LayoutRes;
import android.widget.FrameLayout;

public interface CallViewContainer {

    /**
     * 设置来电组件的view 父布局
     **/
    void bindingViopView(FrameLayout mCallRootView);

    /**
     * 更新语音通话拨入界面
     **/
    void dialInView(@LayoutRes int resId);

    /**
     * 更新语音通话呼出界面
     **/
    void dialOutView(@LayoutRes int resId);

    /**
     * 更新视频通话界面
     **/
    void dialVideoView(@LayoutRes int resId);

    void setVideoVolume(int volume);

    void finish();
}
