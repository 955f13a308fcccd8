/*
 * Stands in for GPUImageView of GPUImage (jp.co.cyberagent.android.gpuimage), which draws through
 * OpenGL ES 2.0 and so cannot run on the JVM: a plain stand-in. It shows the image set, unfiltered,
 * and capture() gives that image back.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap capture() throws InterruptedException {
        return image;
    }
}
