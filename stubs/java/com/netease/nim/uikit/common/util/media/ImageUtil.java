/*
 * Working replacement of NetEase NIM UI kit's ImageUtil (not served): the size a picture is shown
 * at in a message bubble.
 */
package com.netease.nim.uikit.common.util.media;

import android.graphics.BitmapFactory;

import com.netease.nim.uikit.api.NimUIKit;

public class ImageUtil {
    public static class ImageSize {
        public int width;
        public int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Keeps the picture's proportions with its longer side between dstMin and dstMax; the shorter
     * side is never under dstMin.
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float dstMaxWH, float dstMinWH) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) dstMinWH, (int) dstMinWH);
        }
        float longer = Math.max(dstMinWH, Math.min(dstMaxWH, Math.max(srcWidth, srcHeight)));
        float scale = longer / Math.max(srcWidth, srcHeight);
        int width = (int) Math.max(dstMinWH, srcWidth * scale);
        int height = (int) Math.max(dstMinWH, srcHeight * scale);
        return new ImageSize(width, height);
    }

    /**
     * {width, height} of a drawable resource (Integer) or picture file (String) scaled so its longer
     * side is maxSide; without resizeToDefault a smaller picture keeps its size.
     */
    public static int[] getBoundWithLength(int maxSide, Object imageObject, boolean resizeToDefault) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (imageObject instanceof Integer) {
            BitmapFactory.decodeResource(NimUIKit.getContext().getResources(), (Integer) imageObject, options);
        } else if (imageObject instanceof String) {
            BitmapFactory.decodeFile((String) imageObject, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{maxSide, maxSide};
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        float scale = resizeToDefault || longer > maxSide ? (float) maxSide / longer : 1f;
        return new int[]{(int) (options.outWidth * scale), (int) (options.outHeight * scale)};
    }
}
