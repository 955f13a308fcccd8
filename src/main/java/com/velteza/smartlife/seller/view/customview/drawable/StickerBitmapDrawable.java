/*
 * A sticker bitmap that can report a minimum size and, while dropShadow is on, first paints a soft
 * dark copy of the bitmap's shape shifted down and right, then the bitmap itself. The shadow is an
 * alpha mask cut from the bitmap on the first shadowed draw and reused after that.
 */
package com.velteza.smartlife.seller.view.customview.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * A sticker's bitmap. Its size is at least the minimum size, and on screen it casts a soft drop
 * shadow (turned off when the picture is saved).
 */
public class StickerBitmapDrawable extends BitmapDrawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap shadow;
    private int minWidth, minHeight;
    private boolean dropShadow = true;

    public StickerBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        shadowPaint.setColor(0x66000000);
    }

    public void setMinSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    /**
     * The larger of the bitmap's own width and the minimum; the minimum is 0 until setMinSize is
     * called.
     */
    public float getCurrentWidth() {
        return Math.max(getIntrinsicWidth(), minWidth);
    }

    public float getCurrentHeight() {
        return Math.max(getIntrinsicHeight(), minHeight);
    }

    public void setDropShadow(boolean dropShadow) {
        this.dropShadow = dropShadow;
        // Asks the host to redraw, so turning the shadow off takes effect on the next draw.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (dropShadow && getBitmap() != null) {
            if (shadow == null) {
                shadow = getBitmap().extractAlpha();
            }
            Rect b = getBounds();
            // The offset is 1/40 of the drawn width but at least 2 px: width 200 gives 5 px, width
            // 60 gives 1, which is raised to 2.
            int offset = Math.max(2, b.width() / 40);
            // The alpha-only mask is painted in shadowPaint's translucent black.
            canvas.drawBitmap(shadow, null, new Rect(b.left + offset, b.top + offset, b.right + offset, b.bottom + offset), shadowPaint);
        }
        super.draw(canvas);
    }
}
