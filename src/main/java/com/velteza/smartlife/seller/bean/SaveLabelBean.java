/*
 * Bundles what a picture editing step passes along: the overlay view, the GPU image view, a
 * bitmap, a uri, a position, and lists of highlight and label views. Each constructor fills only
 * one subset and leaves the rest null or 0.
 */
package com.velteza.smartlife.seller.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import com.velteza.smartlife.seller.view.customview.LabelView;
import com.velteza.smartlife.seller.view.customview.MyHighlightView;
import com.velteza.smartlife.seller.view.customview.MyImageViewDrawableOverlay;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * function：传递图片绘画信息实体
 */
public class SaveLabelBean {
    public MyImageViewDrawableOverlay mImageView;
    public GPUImageView mGPUImageView;
    public Uri uri;
    public int position;
    public Bitmap bitmap;
    public List<MyHighlightView> myHighlightViews;
    public List<LabelView> labelViews;
    /**
     * Leaves every field unset, and callers assign the public fields directly.
     */
    public SaveLabelBean() {

    }

    /**
     * Fills the view-based set, while uri, the lists and position stay null or 0.
     */
    public SaveLabelBean(MyImageViewDrawableOverlay mImageView, GPUImageView mGPUImageView, Bitmap bitmap) {
        this.mImageView = mImageView;
        this.mGPUImageView = mGPUImageView;
        this.bitmap = bitmap;
    }
    /**
     * Fills the bitmap, uri and position set, while the view fields and lists stay null.
     */
    public SaveLabelBean(Bitmap bitmap,Uri uri,int position) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.position = position;
    }
}
