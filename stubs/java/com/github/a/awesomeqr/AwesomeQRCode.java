/*
 * Stands in for AwesomeQRCode, a QR-code renderer library that is not served, with its Renderer
 * builder and Callback: a working replacement. It draws a real QR code with zxing core onto a
 * Bitmap and puts the logo, with rounded corners, in the middle.
 */
package com.github.a.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class AwesomeQRCode {

    /**
     * Called on the rendering thread.
     */
    public interface Callback {
        void onRendered(Renderer renderer, Bitmap bitmap);

        void onError(Renderer renderer, Exception e);
    }

    public static class Renderer {
        private String contents;
        private int size = 800;
        private int margin = 20;
        private float dotScale = 1f;
        private int logoRadius;
        private Bitmap logo;
        private float logoScale = 0.2f;

        public Renderer contents(String contents) {
            this.contents = contents;
            return this;
        }

        /**
         * Width and height of the picture in pixels.
         */
        public Renderer size(int size) {
            this.size = size;
            return this;
        }

        /**
         * White border in pixels.
         */
        public Renderer margin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * Side of a drawn dot as a share of its cell.
         */
        public Renderer dotScale(float dotScale) {
            this.dotScale = dotScale;
            return this;
        }

        public Renderer logoRadius(int logoRadius) {
            this.logoRadius = logoRadius;
            return this;
        }

        public Renderer logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /**
         * Side of the logo as a share of the code's side.
         */
        public Renderer logoScale(float logoScale) {
            this.logoScale = logoScale;
            return this;
        }

        public void renderAsync(final Callback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    try {
                        bitmap = render();
                    } catch (Exception e) {
                        callback.onError(Renderer.this, e);
                        return;
                    }
                    callback.onRendered(Renderer.this, bitmap);
                }
            }).start();
        }

        private Bitmap render() throws WriterException {
            // High error correction keeps the code readable under the logo.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0, hints);

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            float side = size - 2f * margin;
            float cell = side / matrix.getWidth();
            float inset = cell * (1 - dotScale) / 2;
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        float left = margin + x * cell;
                        float top = margin + y * cell;
                        canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, paint);
                    }
                }
            }
            if (logo != null) {
                float logoSide = side * logoScale;
                float start = (size - logoSide) / 2;
                RectF bounds = new RectF(start, start, start + logoSide, start + logoSide);
                Path clip = new Path();
                clip.addRoundRect(bounds, logoRadius, logoRadius, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(clip);
                canvas.drawBitmap(logo, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
                canvas.restore();
            }
            return bitmap;
        }
    }
}
