/*
 * Builds a share image for a payment QR code: a white canvas with the shop name centred above the
 * QR bitmap. The same file can also save a bitmap to the gallery. Every size on the canvas is
 * derived from the QR width.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * 收款二维码图片：合成带店名的分享图，保存到相册
 */
public class ImageUtils {

    /**
     * 白底图片：上方居中店名，下方二维码
     */
    public static Bitmap getNeedImage(Context context, Bitmap qr, String shopName) {
        // For a 500 px wide QR: padding 50, text size about 41.7, canvas width 600. Height is 50 +
        // text height + 50 + QR height + 50.
        int padding = qr.getWidth() / 10;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(qr.getWidth() / 12f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Names too long for the QR width are cut with an ellipsis at the end, so the text never
        // goes past the code.
        String name = TextUtils.ellipsize(shopName, textPaint, qr.getWidth(), TextUtils.TruncateAt.END).toString();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Line height from ascent to descent, rounded up so the text is never clipped.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        int width = qr.getWidth() + padding * 2;
        int height = padding + textHeight + padding + qr.getHeight() + padding;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // The baseline is at padding minus ascent (ascent is negative), so the tops of the letters
        // sit at the top padding. The centred paint alignment puts the text's middle at width / 2.
        canvas.drawText(name, width / 2f, padding - metrics.ascent, textPaint);
        canvas.drawBitmap(qr, padding, padding + textHeight + padding, null);
        return result;
    }

    /**
     * 保存到相册（DCIM/Camera 并通知图库），成功返回true
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // Success means BitmapUtils.saveBitmap returned a non-empty path. Each save gets a new
        // timestamp name.
        return !TextUtils.isEmpty(BitmapUtils.saveBitmap(bitmap, "qr_" + System.currentTimeMillis(), 100));
    }
}
