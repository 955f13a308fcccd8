/*
 * Draws a faint full ring with an arc of the set colour over it, centred in the bounds. The arc's
 * sweep follows the level. onLevelChange and the setters only request a redraw, and draw reads the
 * current state each time.
 */
package com.velteza.smartlife.seller.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Loading progress of a preview image: a ring whose arc follows the drawable's level (0..10000,
 * as Fresco sets it on its progress bar image), in the middle of the bounds.
 */
public class CircleProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int color = 0xFFFFFFFF;
    /**
     * The drawable's own alpha is kept apart from the colour, and draw scales each paint's alpha
     * by it.
     */
    private int alpha = 255;

    public CircleProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius is a tenth of the shorter side. Bounds of 400x300 give a radius of 30 and a
        // stroke of 7.5.
        float radius = Math.min(b.width(), b.height()) / 10f;
        float stroke = radius / 4f;
        paint.setStrokeWidth(stroke);
        oval.set(b.exactCenterX() - radius, b.exactCenterY() - radius, b.exactCenterX() + radius, b.exactCenterY() + radius);
        paint.setColor(0x33FFFFFF);
        // The track's 0x33 alpha is scaled by the drawable alpha. At alpha 128 it becomes 0x33 *
        // 128 / 255 = 25.
        paint.setAlpha(0x33 * alpha / 255);
        canvas.drawOval(oval, paint);
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        // The arc starts at the top (-90 degrees) and runs clockwise. A level of 2500 sweeps 90
        // degrees, and 10000 draws the full circle.
        canvas.drawArc(oval, -90, 360f * getLevel() / 10000, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells Drawable that the level change altered what is drawn.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
