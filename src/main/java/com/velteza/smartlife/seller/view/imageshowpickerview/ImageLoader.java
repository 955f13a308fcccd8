package com.velteza.smartlife.seller.view.imageshowpickerview;

import android.content.Context;
import android.widget.ImageView;

/**
 * How the image picker view shows a picture: from a path or URL, or from a drawable resource.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, String path, ImageView imageView);

    public abstract void displayImage(Context context, Integer resId, ImageView imageView);
}
