package com.velteza.smartlife.seller.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the sticker overlay: an ImageView whose display matrix maps picture coordinates to the
 * view. It does not zoom, since the overlay lies over a fixed picture and its stickers must stay
 * on it.
 */
public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A copy of the matrix from picture to view coordinates (identity without a picture). */
    public Matrix getImageViewMatrix() {
        return new Matrix(getImageMatrix());
    }
}
