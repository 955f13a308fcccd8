/*
 * Adapts a call screen to the ViopPresenter contract by forwarding nearly every UI call to an
 * optional CallView. When no view was given, void methods do nothing and the renderer and layout
 * getters return null, so callers must handle null results. The layout getters return fixed
 * resources for the incoming, outgoing and video screens, while defaultView, getSeeKBarValue and
 * isFinish return constants and several volume, switching and SDK callback methods have empty
 * bodies. The constructor also builds a BaseViewImpl bound to this presenter.
 */
package com.velteza.smartlife.seller.ui.presenter;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.ui.call.CallView;
import com.velteza.smartlife.seller.ui.mvp.BaseViewImpl;
import com.velteza.smartlife.seller.ui.mvp.BaseView;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class CallPresenter2 extends VoipCallPresenter implements ViopPresenter {

    /**
     * Built once in the constructor with this presenter passed in, so the helper can call back
     * into it.
     */
    @Nullable
    private BaseView callHelper;

    /**
     * Optional screen that receives all forwarded calls; each method checks it for null before
     * use.
     */
    @Nullable
    private CallView activityView;


    /**
     * A null view is accepted, giving a presenter whose UI calls have no effect.
     */
    public CallPresenter2(@Nullable CallView activityView) {
        this.activityView = activityView;
        callHelper = new BaseViewImpl(this);
    }

    @Override
    public void initDialInView(ViewGroup dialInLayout) {
        if (activityView != null) {
            activityView.initDialInView(dialInLayout);
        }
    }

    @Override
    public void fillDialInView() {
        if (activityView != null) {
            activityView.fillDialInView();
        }
    }

    @Override
    public void initDialOutView(ViewGroup dialOutLayout) {
        if (activityView != null) {
            activityView.initDialOutView(dialOutLayout);
        }
    }

    @Override
    public void fillDialOutView() {
        if (activityView != null) {
            activityView.fillDialOutView();
        }
    }

    @Override
    public void initDialVideoView(ViewGroup dialOutLayout) {
        if (activityView != null) {
            activityView.initDialVideoView(dialOutLayout);
        }
    }

    @Override
    public void fillDialVideoView() {
        if (activityView != null) {
            activityView.fillDialVideoView();
        }
    }

    @Override
    public void showOutNotify(@StringRes int resid) {
        if (activityView != null) {
            activityView.showOutNotify(resid);
        }
    }

    @Override
    public void showInNotify(@StringRes int resid) {
        if (activityView != null) {
            activityView.showInNotify(resid);
        }
    }

    @Override
    public void hideNotify() {
        if (activityView != null) {
            activityView.hideNotify();
        }
    }

    /**
     * Returns the screen's account id only when it is non-empty; a null or empty id makes the
     * screen finish before null is returned, while a missing screen returns null without finishing
     * anything. For example, a view reporting no id leads to viopActivityfinish() and then a null
     * result.
     */
    @Override
    public String getAccId() {
        String accid = null;
        if (activityView != null) {
            accid = activityView.getAccId();
            if (!TextUtils.isEmpty(accid)) {
                return accid;
            }
            // Reached only when the id is null or empty, so callers receive null after the screen
            // has already been asked to close.
            activityView.viopActivityfinish();
        }
        return null;
    }

    @Override
    public void startTime(boolean base, CallStateEnum callingState) {
        if (activityView != null) {
            activityView.startTime(base, callingState);
        }
    }

    @Override
    public void disconnectServer() {
        if (activityView != null) {
            activityView.disconnectServer();
        }
    }

    /**
     * Null when no screen is attached; the other renderer and layout getters below behave the same
     * way.
     */
    @Override
    public AVChatSurfaceViewRenderer getSmallRender() {
        if (activityView != null) {
            return activityView.getSmallRender();
        }
        return null;
    }

    @Override
    public LinearLayout getSmallVideoLayout() {
        if (activityView != null) {
            return activityView.getSmallVideoLayout();
        }
        return null;
    }

    @Override
    public AVChatSurfaceViewRenderer getLargeRender() {
        if (activityView != null) {
            return activityView.getLargeRender();
        }
        return null;
    }

    @Override
    public LinearLayout getLargeVideoLayout() {
        if (activityView != null) {
            return activityView.getLargeVideoLayout();
        }
        return null;
    }

    @Override
    public void changeMuteRemoteAudioUI(boolean mute) {
        if (activityView != null) {
            activityView.changeMuteRemoteAudioUI(mute);
        }
    }


    @Override
    public void changeMuteLocalAudioUI(boolean mute) {
        if (activityView != null) {
            activityView.changeMuteLocalAudioUI(mute);
        }
    }

    @Override
    public void changeVolumeUI(Boolean mute) {
        if (activityView != null) {
            activityView.changeVolumeUI(mute);
        }
    }

    @Override
    public void changeVideoingAudioUI(Boolean mute) {
        if (activityView != null) {
            activityView.changeVideoingAudioUI(mute);
        }
    }

    @Override
    public void viopActivityfinish() {
        if (activityView != null) {
            activityView.viopActivityfinish();
        }
    }

    @Override
    public void delayClick() {
        if (activityView != null) {
            activityView.delayClick();
        }
    }

    /**
     * Maps the content-changed notice onto the screen's initView call.
     */
    @Override
    public void onContentChanged() {
        if (activityView != null) {
            activityView.initView();
        }
    }

    /**
     * Zero is not a valid layout resource id, so this presenter offers no default layout.
     */
    @Override
    public int defaultView() {
        return 0;
    }

    /**
     * Incoming and outgoing calls use distinct layouts, and the in-call video screen a third, as
     * the next two getters show.
     */
    @Override
    public int dialInView() {
        return R.layout.negative_call_layout;
    }

    @Override
    public int dialOutView() {
        return R.layout.positive_call_layout;
    }

    @Override
    public int dialVideoView() {
        return R.layout.videoing_layout;
    }

    /**
     * Always zero here, whatever the screen's seek bar holds.
     */
    @Override
    public int getSeeKBarValue() {
        return 0;
    }

    @Override
    public void setSwitchVideo(boolean isVideo) {

    }

    @Override
    public void setVideoVolume(int maxVolume) {

    }

    @Override
    public void setMaxVideoVolume(int i) {

    }

    @Override
    public void onDisconnectServer(int which) {

    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int openSl) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long total) {

    }

    /**
     * Reports true unconditionally, so any caller checking this sees the call as finished.
     */
    @Override
    public boolean isFinish() {
        return true;
    }

    @Override
    public void releaseLock() {

    }

}
