/*
 * Adapts the image picker's ImageLoader: Picasso loads a path or URL string into the ImageView
 * asynchronously, while a drawable resource id is set on the view directly.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.velteza.smartlife.seller.view.imageshowpickerview.ImageLoader;
import com.squareup.picasso.Picasso;

public class Loader extends ImageLoader {
    @Override
    public void displayImage(Context context, String imagPath, ImageView imageView) {
        Picasso.with(context).load(imagPath).into(imageView);
    }

    @Override
    public void displayImage(Context context, @DrawableRes Integer resource, ImageView imageView) {
        imageView.setImageResource(resource);
    }
}
