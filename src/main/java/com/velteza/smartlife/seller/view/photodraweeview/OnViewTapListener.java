package com.velteza.smartlife.seller.view.photodraweeview;

import android.view.View;

/**
 * Single tap on a PhotoDraweeView, with the tap's position in the view.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
