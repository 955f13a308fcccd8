package com.velteza.smartlife.seller.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.Addon;
import com.velteza.smartlife.seller.view.imagezoom.ImageViewTouch;

/**
 * One sticker on the overlay. Its rectangle is kept in picture coordinates and shown through the
 * overlay's picture matrix. With anchors shown it draws a frame in the style's accent colour, a
 * delete button at the top left and a resize handle at the bottom right.
 */
public class MyHighlightView {
    static final int HIT_NONE = 0, HIT_MOVE = 1, HIT_DELETE = 2, HIT_RESIZE = 3;
    private static final float MIN_SIZE = 20;

    public Addon addon;
    private final Drawable content;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint anchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float anchorRadius;
    private OnDeleteClickListener onDeleteClickListener;
    private Matrix matrix = new Matrix();
    private RectF cropRect = new RectF();
    private Rect imageRect = new Rect();
    private boolean maintainAspect;
    private boolean anchors = true;
    private int padding;

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    public MyHighlightView(ImageViewTouch context, int styleId, Drawable content, Addon addon) {
        this.content = content;
        this.addon = addon;
        TypedArray a = context.getContext().obtainStyledAttributes(styleId, new int[]{R.attr.colorAccent});
        framePaint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        anchorPaint.setStrokeWidth(density * 1.5f);
        anchorRadius = 10 * density;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * imageMatrix maps picture to view coordinates, imageRect is the view's area and cropRect the
     * sticker in picture coordinates.
     */
    public void setup(Context context, Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean maintainAspect) {
        this.matrix = new Matrix(imageMatrix);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.maintainAspect = maintainAspect;
    }

    public Drawable getContent() {
        return content;
    }

    /** The sticker's rectangle in view coordinates. */
    public RectF getCropRectF() {
        RectF r = new RectF();
        matrix.mapRect(r, cropRect);
        return r;
    }

    /** Stickers are not rotated, so this is the identity. */
    public Matrix getCropRotationMatrix() {
        return new Matrix();
    }

    public void showAnchors(boolean show) {
        anchors = show;
    }

    public boolean getAnchors() {
        return anchors;
    }

    void delete() {
        if (onDeleteClickListener != null) {
            onDeleteClickListener.onDeleteClick();
        }
    }

    void draw(Canvas canvas, boolean selected) {
        RectF r = getCropRectF();
        content.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        content.draw(canvas);
        if (!selected || !anchors) {
            return;
        }
        r.inset(-padding, -padding);
        canvas.drawRect(r, framePaint);
        drawAnchor(canvas, r.left, r.top, true);
        drawAnchor(canvas, r.right, r.bottom, false);
    }

    private void drawAnchor(Canvas canvas, float x, float y, boolean cross) {
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setColor(framePaint.getColor());
        canvas.drawCircle(x, y, anchorRadius, anchorPaint);
        anchorPaint.setColor(0xFFFFFFFF);
        anchorPaint.setStyle(Paint.Style.STROKE);
        float d = anchorRadius / 2;
        if (cross) {
            canvas.drawLine(x - d, y - d, x + d, y + d, anchorPaint);
            canvas.drawLine(x - d, y + d, x + d, y - d, anchorPaint);
        } else {
            canvas.drawLine(x - d, y - d, x + d, y + d, anchorPaint);
        }
    }

    /** What a touch at (x, y) in view coordinates hits; the anchors count only while shown. */
    int getHit(float x, float y, boolean selected) {
        RectF r = getCropRectF();
        r.inset(-padding, -padding);
        if (selected && anchors) {
            if (Math.hypot(x - r.left, y - r.top) <= anchorRadius * 1.5f) return HIT_DELETE;
            if (Math.hypot(x - r.right, y - r.bottom) <= anchorRadius * 1.5f) return HIT_RESIZE;
        }
        return r.contains(x, y) ? HIT_MOVE : HIT_NONE;
    }

    /** Moves (HIT_MOVE) or resizes (HIT_RESIZE) by a distance in view coordinates, inside the view. */
    void onTouchMoved(int hit, float dx, float dy) {
        float[] d = {dx, dy};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapVectors(d);
        RectF view = new RectF(imageRect);
        RectF r = getCropRectF();
        if (hit == HIT_MOVE) {
            cropRect.offset(d[0], d[1]);
            r.offset(dx, dy);
            if (!view.contains(r.centerX(), r.centerY())) cropRect.offset(-d[0], -d[1]);
        } else if (hit == HIT_RESIZE) {
            float w = Math.max(MIN_SIZE, cropRect.width() + d[0]);
            float h = maintainAspect ? w * cropRect.height() / cropRect.width() : Math.max(MIN_SIZE, cropRect.height() + d[1]);
            cropRect.right = cropRect.left + w;
            cropRect.bottom = cropRect.top + h;
        }
    }
}
