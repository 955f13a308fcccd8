/*
 * Keeps a static catalog of sticker tag images, places them on a zoomable image view as selectable
 * highlight views, and redraws stickers and label views onto a canvas when the picture is saved.
 * addStickerImage turns a drawable resource into a bitmap and wraps it in a sticker drawable. It
 * sizes and centers that drawable in view coordinates, maps the rect into image coordinates
 * through the inverted image matrix, and registers the highlight on the overlay and in a static
 * list. Deleting a sticker undoes both registrations and notifies the caller's listener.
 * applyOnSave and labelOnSave each draw every entry of a caller-supplied list onto the save
 * canvas.
 */
package com.velteza.smartlife.seller.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.Addon;
import com.velteza.smartlife.seller.view.customview.LabelView;
import com.velteza.smartlife.seller.view.customview.MyHighlightView;
import com.velteza.smartlife.seller.view.customview.MyImageViewDrawableOverlay;
import com.velteza.smartlife.seller.view.customview.drawable.StickerBitmapDrawable;
import com.velteza.smartlife.seller.view.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddonHolder {

    /**
     * Filled once by the static initializer below with sixteen entries, one per tag image; it is
     * public and mutable, so callers share and can change it.
     */
    public static List<Addon> addonList = new ArrayList<>();

    @SuppressLint("NewApi")
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable's bounds start empty, so without this call draw() would paint nothing
            // into the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    static {
        addonList.add(new Addon(R.mipmap.tag_one));
        addonList.add(new Addon(R.mipmap.tag_two));
        addonList.add(new Addon(R.mipmap.tag_three));
        addonList.add(new Addon(R.mipmap.tag_four));
        addonList.add(new Addon(R.mipmap.tag_five));
        addonList.add(new Addon(R.mipmap.tag_six));
        addonList.add(new Addon(R.mipmap.tag_seven));
        addonList.add(new Addon(R.mipmap.tag_eight));
        addonList.add(new Addon(R.mipmap.tag_nine));
        addonList.add(new Addon(R.mipmap.tag_new));
        addonList.add(new Addon(R.mipmap.tag_fresh));
        addonList.add(new Addon(R.mipmap.tag_delicious));
        addonList.add(new Addon(R.mipmap.tag_homeservice));
        addonList.add(new Addon(R.mipmap.tag_good));
        addonList.add(new Addon(R.mipmap.tag_taste));
        addonList.add(new Addon(R.mipmap.tag_free));
    }

    /**
     * Tracks every sticker added through addStickerImage; an entry leaves on its delete click or
     * when clear() empties the list. applyOnSave reads the list its caller passes, not this one.
     */
    private static List<MyHighlightView> highlightViews = new CopyOnWriteArrayList<>();

    public static void clear() {
        highlightViews.clear();
    }

    public interface OnStickerRemoveListener {
        void onRemoveSticker(Addon addon);
    }

    /**
     * The imageView must really be a MyImageViewDrawableOverlay, since both the delete callback
     * and the registration at the end cast it. Returns null only when the resource yields a null
     * bitmap.
     */
    public static MyHighlightView addStickerImage(final ImageViewTouch imageView, Context context, final Addon addon, final OnStickerRemoveListener listener) {
        Bitmap bitmap = getBitmapFromDrawable(context, addon.getId());
        if (bitmap == null) {
            return null;
        }
        StickerBitmapDrawable drawable = new StickerBitmapDrawable(context.getResources(),
                bitmap);
        drawable.setAntiAlias(true);
        drawable.setMinSize(30, 30);

        final MyHighlightView hv = new MyHighlightView(imageView, R.style.AppTheme, drawable, addon);

        hv.setPadding(10);

        // The delete callback removes the sticker from the overlay and then from the static list,
        // redraws, and only then calls the listener, so the listener must be non-null.
        hv.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                ((MyImageViewDrawableOverlay) imageView).removeHightlightView(hv);
                highlightViews.remove(hv);
                ((MyImageViewDrawableOverlay) imageView).invalidate();
                listener.onRemoveSticker(addon);
            }
        });

        Matrix mImageMatrix = imageView.getImageViewMatrix();

        int width = imageView.getWidth();
        int height = imageView.getHeight();
        int cropWidth = (int) drawable.getCurrentWidth();
        int cropHeight = (int) drawable.getCurrentHeight();

        // Shrink stickers larger than the view and center them
        RectF cropRect = null;
        // The sticker's longer side is compared with the view's shorter side, and the fit scale is
        // halved. For example, a 1080x1920 view and a 1500x600 sticker give ratios 0.72 and 3.2,
        // so the scale is 0.36. That yields a 540x216 sticker at x=270, y=852.
        if (Math.max(cropWidth, cropHeight) > Math.min(imageView.getWidth(), imageView.getHeight())) {
            float widthRatio = ((float) imageView.getWidth()) / ((float) cropWidth);
            float heightRatio = ((float) imageView.getHeight()) / ((float) cropHeight);
            float scale = widthRatio < heightRatio ? widthRatio : heightRatio;
            scale = scale / 2.0f;
            cropWidth = (int) (((float) cropWidth) * scale);
            cropHeight = (int) (((float) cropHeight) * scale);

            int x = (int) (imageView.getWidth() / 2 - cropWidth / 2);

            int y = (int) (imageView.getHeight() / 2 - cropHeight / 2);
            cropRect = new RectF(x, y,
                    imageView.getWidth() / 2 + cropWidth / 2,
                    imageView.getHeight() / 2 + cropHeight / 2);
            // Integer halving makes the rect one pixel short on an odd side; the negative inset of
            // -0.5 grows it back to the exact cropWidth and cropHeight.
            cropRect.inset((cropRect.width() - cropWidth) / 2f, (cropRect.height() - cropHeight) / 2f);
        }

        int left, top;
        // Without shrinking, the sticker keeps its size and is centered. For example, 200x100 in a
        // 1080x1920 view gives left 440 and top 910.
        if (cropRect != null) {
            left = (int) cropRect.left;
            top = (int) cropRect.top;
        } else {
            left = (width - cropWidth) / 2;
            top = (height - cropHeight) / 2;
        }

        // Map the view rect back into image coordinates
        Matrix matrix = new Matrix(mImageMatrix);
        // The matrix is inverted on a copy so the view's own matrix is left untouched. The inverse
        // maps the view-space corners into image space, so the sticker stays attached to the image
        // as it zooms or pans.
        matrix.invert(matrix);
        float[] pts = new float[]{left, top, left + cropWidth, top + cropHeight};
        MatrixUtil.mapPoints(matrix, pts);

        cropRect = new RectF(pts[0], pts[1], pts[2], pts[3]);

        // setup receives the view-space image matrix, the full view bounds and the image-space
        // crop rect built above.
        hv.setup(context, mImageMatrix, new Rect(0, 0, width, height), cropRect, false);

        ((MyImageViewDrawableOverlay) imageView).addHighlightView(hv);
        ((MyImageViewDrawableOverlay) imageView).setSelectedHighlightView(hv);
        // Registration happens after the sticker is added to the overlay and selected, so the new
        // sticker becomes the active one.
        highlightViews.add(hv);
        return hv;
    }

    public static void addLabelEditable(MyImageViewDrawableOverlay imageView, ViewGroup vContainer, final LabelView view) {
        addLabelView(vContainer, view);
    }

    private static void addLabelView(ViewGroup vContainer, LabelView view) {
        vContainer.addView(view);
    }

    /**
     * The label is dropped both as a child of the container and from the overlay's own label
     * tracking.
     */
    public static void removeLabelEditable(MyImageViewDrawableOverlay imageView, ViewGroup vContainer, LabelView view) {
        vContainer.removeView(view);
        imageView.removeLabel(view);
    }

    /**
     * Scales a screen distance by 1242 divided by the image width, falling back to the screen
     * width when the width is zero or negative. For example, width 621 and distance 100 give 200;
     * getRealDis reverses this, turning 200 back into 100. Both results truncate to int.
     */
    public static int getStandDis(float disInScreen, float imageWith) {
        return (int) (1242.0F / ((imageWith <= 0) ? CommonUtil.getScreanWidth() : imageWith) * disInScreen);
    }

    public static int getRealDis(float disInImage, float imageWidth) {
        return (int) (((imageWidth <= 0) ? CommonUtil.getScreanWidth() : imageWidth) / 1242.0F * disInImage);
    }

    /**
     * Stickers are drawn in list order, so later entries paint over earlier ones.
     */
    public static void applyOnSave(Canvas canvas, List<MyHighlightView> highlightViews, ImageViewTouch imageView) {
        for (int i = 0; i < highlightViews.size(); i++) {
            MyHighlightView hv = highlightViews.get(i);
            drawHighlight(canvas, imageView, hv);
        }
    }

    public static void labelOnSave(Canvas canvas, List<LabelView> labels, ImageViewTouch imageView) {
        for (int i = 0; i < labels.size(); i++) {
            LabelView label = labels.get(i);
            drawLabel(canvas, imageView, label);
        }
    }

    /**
     * Snapshots the view at its current size; the canvas is shifted by the negative scroll so
     * scrolled content lands at the bitmap origin.
     */
    private static Bitmap createViewBitmap(View v) {
        if (v == null) {
            return null;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Snapshots the label and copies the snapshot through a matrix built around its on-screen
     * center. The copy is drawn at the label's x/y, its position relative to its parent, taken
     * directly as canvas coordinates.
     */
    private static void drawLabel(Canvas canvas, ImageViewTouch imageView, LabelView label) {
        Bitmap back = createViewBitmap(label);
        Rect r = new Rect();
        label.getGlobalVisibleRect(r);
        Matrix matrix = createCenterRotationMatrix(r);

        Matrix mImageMatrixI = new Matrix(imageView.getImageMatrix());

        mImageMatrixI.invert(mImageMatrixI);

        Bitmap bitmap = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), matrix, false);

        canvas.drawBitmap(bitmap, label.getX(), label.getY(), null);
    }

    /**
     * Translating to the origin, rotating by 0 degrees and translating back gives a net transform
     * that leaves the bitmap unrotated.
     */
    private static Matrix createCenterRotationMatrix(Rect r) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-r.centerX(), -r.centerY());
        matrix.postRotate(0);
        matrix.postTranslate(r.centerX(), r.centerY());
        return matrix;
    }

    /**
     * Skips null highlights and any content that is not a sticker bitmap.
     */
    private static void drawHighlight(Canvas canvas, ImageViewTouch imageView, MyHighlightView hv) {
        if (hv == null) {
            return;
        }
        if (!(hv.getContent() instanceof StickerBitmapDrawable)) {
            return;
        }
        StickerBitmapDrawable content = (StickerBitmapDrawable) hv.getContent();

        RectF mCropRect = hv.getCropRectF();
        Rect mDrawRect = new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);

        Matrix tmpMatrix = hv.getCropRotationMatrix();

        // Saving before concat and restoring afterwards keeps each sticker's rotation from leaking
        // into the next sticker or the rest of the save canvas.
        int count = canvas.save();

        canvas.concat(tmpMatrix);
        // The drop shadow is switched off for the saved output and stays off on the drawable
        // afterwards.
        content.setDropShadow(false);
        hv.getContent().setBounds(mDrawRect);
        hv.getContent().draw(canvas);
        canvas.restoreToCount(count);
    }

}
