/*
 * Reads the output size, the aspect and the circle flag from the intent, then decodes the whole
 * picture. FrameView fits the picture on screen and outlines the frame. On confirm, crop takes the
 * same centred region that frame computes, this time on the full-size bitmap. Both the view and
 * the cut use the static frame, so the outline and the output cover the same part of the picture.
 */
package com.velteza.smartlife.seller.view.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that CropBuilder starts: shows the picture of the intent's data with a centered
 * frame of the asked shape; confirm cuts that region, scales it to the output size (a circle on
 * white if asked) and writes it as JPEG to EXTRA_OUTPUT, answering RESULT_OK; cancel and back
 * answer RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap source;
    private float aspect;
    private boolean circle;
    private int outputWidth, outputHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        outputWidth = getIntent().getIntExtra(CropBuilder.EXTRA_OUTPUT_WIDTH, 0);
        outputHeight = getIntent().getIntExtra(CropBuilder.EXTRA_OUTPUT_HEIGHT, 0);
        circle = getIntent().getBooleanExtra(CropBuilder.EXTRA_CIRCLE, false);
        aspect = getIntent().getFloatExtra(CropBuilder.EXTRA_ASPECT, 0);
        // When no aspect is given, the output's ratio is used. A 400x300 output gives about 1.333.
        if (aspect == 0) {
            aspect = outputWidth / (float) outputHeight;
        }
        // Any failure here leaves source null. That includes a missing data Uri and a stream that
        // cannot be opened or decoded.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            ToastUtil.showToast(getString(R.string.crop_failed));
            // Nothing calls setResult on this path, so the caller gets the default
            // RESULT_CANCELED.
            finish();
            return;
        }
        FrameView image = (FrameView) findViewById(R.id.crop_image);
        image.setImageBitmap(source);
        image.setFrame(aspect, circle);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_confirm) {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The stream is closed even if compress throws. A failure shows a toast and leaves the
            // result cancelled.
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                crop().compress(Bitmap.CompressFormat.JPEG, 90, out);
                // RESULT_OK is set only after the JPEG at quality 90 has been written.
                setResult(RESULT_OK);
            } catch (Exception e) {
                ToastUtil.showToast(getString(R.string.crop_failed));
            }
        }
        // Every click ends the screen: cancel, a successful confirm and a failed confirm alike.
        finish();
    }

    /** The centered region of the frame's shape, scaled to the output size. */
    private Bitmap crop() {
        // The region is computed from the full-size bitmap, not from the view, so the output does
        // not depend on the screen size.
        RectF region = frame(new RectF(0, 0, source.getWidth(), source.getHeight()), aspect);
        Bitmap out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The white fill shows in the corners outside the oval when circle is set.
        canvas.drawColor(Color.WHITE);
        Rect cut = new Rect();
        // The region is rounded to whole pixels because drawBitmap takes an integer source Rect.
        region.round(cut);
        RectF all = new RectF(0, 0, outputWidth, outputHeight);
        if (circle) {
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // FILL maps the cut onto the whole output, so the shader paints the source, scaled,
            // only inside the oval.
            matrix.setRectToRect(new RectF(cut), all, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            canvas.drawOval(all, paint);
        } else {
            canvas.drawBitmap(source, cut, all, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    /** The largest rect of the aspect (width / height) centered in bounds. */
    static RectF frame(RectF bounds, float aspect) {
        // For bounds of 1000x600 and aspect 1, the rect is 600x600 at (200, 0). With aspect 2 it
        // is 1000x500 at (0, 50).
        float w = Math.min(bounds.width(), bounds.height() * aspect);
        float h = w / aspect;
        return new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2,
                bounds.centerX() + w / 2, bounds.centerY() + h / 2);
    }

    /** The picture, fitted in the view, with the crop frame drawn over it. */
    public static class FrameView extends ImageView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The aspect is 1, a square frame, until setFrame gives another.
         */
        private float aspect = 1;
        private boolean circle;

        public FrameView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        void setFrame(float aspect, boolean circle) {
            this.aspect = aspect;
            this.circle = circle;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getDrawable() == null) {
                return;
            }
            RectF shown = new RectF(getDrawable().getBounds());
            // The image matrix maps the drawable's bounds to where the picture appears within the
            // content area.
            getImageMatrix().mapRect(shown);
            // The matrix leaves out padding, and ImageView offsets the drawable by it, so the
            // outline is offset the same way.
            shown.offset(getPaddingLeft(), getPaddingTop());
            RectF frame = frame(shown, aspect);
            if (circle) {
                canvas.drawOval(frame, paint);
            } else {
                canvas.drawRect(frame, paint);
            }
        }
    }
}
