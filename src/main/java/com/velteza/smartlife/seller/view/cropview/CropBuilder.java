package com.velteza.smartlife.seller.view.cropview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the crop screen (view.cropview.CropActivity) for a picture. The screen reads the source
 * from the intent's data, writes the cropped picture to EXTRA_OUTPUT, and answers the activity
 * with request code REQUEST_CROP (10003).
 */
public class CropBuilder {
    public static final int REQUEST_CROP = 10003;
    /** Frame shape as width / height; 0 = the shape of the output size. */
    public static final String EXTRA_ASPECT = "crop_aspect";
    /** Cut a circle out of the (square) frame. */
    public static final String EXTRA_CIRCLE = "crop_circle";
    public static final String EXTRA_OUTPUT_WIDTH = "crop_output_width";
    public static final String EXTRA_OUTPUT_HEIGHT = "crop_output_height";

    private final Uri source;
    private final Uri output;
    private float aspect;
    private boolean circle;
    private int outputWidth, outputHeight;

    private CropBuilder(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static CropBuilder of(Uri source, Uri output) {
        return new CropBuilder(source, output);
    }

    /** A rectangular frame shaped like the output size. */
    public CropBuilder asRect() {
        aspect = 0;
        circle = false;
        return this;
    }

    public CropBuilder asSquare() {
        aspect = 1;
        return this;
    }

    public CropBuilder asCircle() {
        circle = true;
        return this;
    }

    public CropBuilder withOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent().setClassName(activity, CropBuilder.class.getPackage().getName() + ".CropActivity");
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra(EXTRA_ASPECT, aspect);
        intent.putExtra(EXTRA_CIRCLE, circle);
        intent.putExtra(EXTRA_OUTPUT_WIDTH, outputWidth);
        intent.putExtra(EXTRA_OUTPUT_HEIGHT, outputHeight);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
