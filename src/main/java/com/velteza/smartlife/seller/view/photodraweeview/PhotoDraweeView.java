package com.velteza.smartlife.seller.view.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that zooms: pinch between 1x and 3x, double tap toggles 1x / 2x, and a drag
 * moves the zoomed image within the view. A single tap goes to the OnViewTapListener and a long
 * press to the view's OnLongClickListener.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f, DOUBLE_TAP_SCALE = 2f;
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private OnViewTapListener onViewTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override public boolean onScale(ScaleGestureDetector detector) {
                    float factor = Math.max(1f / getScale(),
                        Math.min(detector.getScaleFactor(), MAX_SCALE / getScale()));
                    drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    fitAndInvalidate();
                    return true;
                }
            });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                float factor = getScale() > 1f ? 1f / getScale() : DOUBLE_TAP_SCALE;
                drawMatrix.postScale(factor, factor, e.getX(), e.getY());
                fitAndInvalidate();
                return true;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float oldX = getTranslateX();
                drawMatrix.postTranslate(-dx, -dy);
                fitAndInvalidate();
                // At a side edge the drag goes on to the pager, which then turns the page.
                getParent().requestDisallowInterceptTouchEvent(getTranslateX() != oldX);
                return true;
            }

            @Override public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * Loads the image at uri at 1x. The uri is also kept as the view's tag, where the preview's
     * long press reads it.
     */
    public void setPhotoUri(Uri uri) {
        drawMatrix.reset();
        setTag(uri);
        setImageURI(uri);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    private float getScale() {
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float getTranslateX() {
        drawMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** Keeps the zoomed image covering the whole view, then redraws. */
    private void fitAndInvalidate() {
        drawMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        values[Matrix.MTRANS_X] = Math.max(getWidth() * (1 - scale), Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(getHeight() * (1 - scale), Math.min(0, values[Matrix.MTRANS_Y]));
        drawMatrix.setValues(values);
        invalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
