/*
 * Switches one FrameLayout between the incoming, outgoing and video call layouts. bindingViopView
 * must run first; until then the three dial methods return without doing anything. Each layout is
 * inflated once, on its first request, and handed to CallPresenter so it can find its controls.
 * Later requests reuse that cached ViewGroup, swap it into the container and ask the presenter to
 * refill its data. Volume and finish requests are passed on only when a presenter exists.
 */
package com.velteza.smartlife.seller.ui.call;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velteza.smartlife.seller.ui.presenter.AVChatController;
import com.velteza.smartlife.seller.ui.presenter.CallPresenter;

/**
 * 界面更新的组件
 */
public class CallViewContainerImpl implements CallViewContainer {

    //viop音视频通话的presenter
    @Nullable
    private AVChatController viopPresenter;
    //具体界面更新的presenter
    @Nullable
    private CallPresenter callPresenter;

    //布局的容器
    @Nullable
    private FrameLayout container;
    //布局填充
    @Nullable
    private LayoutInflater inflater;
    //view
    private ViewGroup outDialView;
    /**
     * Like outDialView, this is cached after the first inflation, so a different layout id passed
     * on a later call has no effect.
     */
    private ViewGroup videoDialView;
    private ViewGroup inDialView;

    /**
     * Either presenter may be null, and every presenter call below is guarded. With a null
     * callPresenter the layouts are still inflated and shown but never initialised or filled.
     */
    public CallViewContainerImpl(@Nullable AVChatController viopPresenter, @Nullable CallPresenter callPresenter) {
        this.viopPresenter = viopPresenter;
        this.callPresenter = callPresenter;
    }

    @Override
    public void bindingViopView(FrameLayout container) {
        // Must be set before any dial method runs; the inflater is later taken from this
        // container's context.
        this.container = container;
    }


    /**
     * 更新拨入界面
     */
    @Override
    public void dialInView(@LayoutRes int layoutId) {
        if (container == null) {
            return;
        }
        // Fetched once from the container's context and then shared by all three dial methods.
        if (inflater == null) {
            inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflation happens only on the first request, with attachToRoot false, so the container
        // supplies layout params but the view is added explicitly below.
        if (inDialView == null) {
            //初始化拨入界面
            inDialView = (ViewGroup) inflater.inflate(layoutId, container, false);
            //找出各控件
            if (callPresenter != null) {
                callPresenter.initDialInView(inDialView);
            }
        }
        // Detaching whatever screen was shown also frees the reused view from this container, so
        // addView does not fail on a child that already has a parent.
        container.removeAllViews();
        container.addView(inDialView);
        //更新界面图片文本
        if (callPresenter != null) {
            // Filling runs on every call, after the view is attached, so a reused view still gets
            // fresh data.
            callPresenter.fillDialInView();
        }
    }

    /**
     * Same flow as dialInView, applied to the outgoing layout and its presenter hooks.
     */
    @Override
    public void dialOutView(@LayoutRes int layoutId) {
        if (container == null) {
            return;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (outDialView == null) {
            //初始化呼出界面
            outDialView = (ViewGroup) inflater.inflate(layoutId, container, false);
            //找出各控件
            if (callPresenter != null) {
                callPresenter.initDialOutView(outDialView);
            }
        }
        container.removeAllViews();
        container.addView(outDialView);
        //更新界面图片文本
        if (callPresenter != null) {
            callPresenter.fillDialOutView();
        }
    }

    /**
     * 更新视频界面
     */
    @Override
    public void dialVideoView(@LayoutRes int layoutId) {
        // Same flow as dialInView, applied to the video layout and its presenter hooks.
        if (container == null) {
            return;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (videoDialView == null) {
            //初始化视频界面
            videoDialView = (ViewGroup) inflater.inflate(layoutId, container, false);
            //找出各控件
            if (callPresenter != null) {
                callPresenter.initDialVideoView(videoDialView);
            }
        }
        container.removeAllViews();
        container.addView(videoDialView);
        //更新界面图片文本
        if (callPresenter != null) {
            callPresenter.fillDialVideoView();
        }
    }

    @Override
    public void setVideoVolume(int volume) {
        if (callPresenter != null) {
            callPresenter.setVideoVolume(volume);
        }
    }

    @Override
    public void finish() {
        if (callPresenter != null) {
            callPresenter.viopActivityfinish();
        }
    }
}
