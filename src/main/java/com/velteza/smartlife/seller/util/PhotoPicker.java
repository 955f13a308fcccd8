/*
 * Takes a photo with the system camera or picks one through PhotoActivity, optionally crops it
 * with CropBuilder, and passes the resulting Uris to a PhotoCallback. takePhoto and selectPhoto
 * start activities for result. The host activity must pass its onActivityResult arguments to
 * attachToActivityForResult, which branches on the request code. With cropping on, that method
 * stores the crop target in resultUri and starts the crop, and a later REQ_ZOOM_PHOTO result
 * delivers resultUri. With cropping off, it delivers the captured or picked Uris at once. imgPath,
 * resultUri and croppedFile carry state between these calls.
 */
package com.velteza.smartlife.seller.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.ui.photoselect.UriUtils;
import com.velteza.smartlife.seller.view.cropview.CropBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {


    public interface PhotoCallback {
        void onFinish(List<Uri> imagePathList);
    }

    /**
     * Request codes that attachToActivityForResult switches on; REQ_ZOOM_PHOTO is handled as the
     * end of a crop.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;
    public static final int SHAPE_CRICLE = 111;//圆形
    public static final int SHAPE_RECT = 222;//长方形

    private Activity activity;
    private File captureFile;
    /**
     * The constructor replaces this starting path with one from newImagePath.
     */
    private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + String.valueOf(System.currentTimeMillis()) + ".jpg";
    private String authorities = "packageName.fileprovider";
    private boolean cropEnabled = true;
    /**
     * Set to the crop output just before a crop starts; a REQ_ZOOM_PHOTO result delivers nothing
     * while it is still null.
     */
    private Uri resultUri = null;
    private File croppedFile = null;

    private int aspectX = 1;
    private int aspectY = 1;
    private int zoomWidth = 800;
    private int zoomHeight = 480;
    /**
     * zoomPhoto uses asRect for SHAPE_RECT and asSquare().asCircle() for SHAPE_CRICLE; any other
     * value adds neither.
     */
    private int shape = SHAPE_RECT;//图片形状（圆形，长方形）

    PhotoCallback listener;


    public PhotoPicker(Activity activity, PhotoCallback listener) {
        this.activity = activity;
        this.listener = listener;
        authorities = activity.getPackageName() + ".fileprovider";
        // The first capture path is set here; a new one follows each delivered uncropped photo.
        // attachToActivityForResult reads the photo from the same imgPath, so it must not change
        // between takePhoto and the result.
        imgPath = newImagePath();
    }

    /**
     * Sets the aspect ratio and size after the base constructor runs, so these values replace the
     * field defaults.
     */
    public PhotoPicker(Activity activity, PhotoCallback listener, int aspectX, int aspectY, int zoomWidth, int zoomHeight) {
        this(activity, listener);
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.zoomWidth = zoomWidth;
        this.zoomHeight = zoomHeight;
    }

    /**
     * 拍照、选择完照片后是否需要进行裁剪
     *
     * @param cropEnabled cropEnabled
     */
    public void shouldCrop(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * 设置裁剪图片的大小
     *
     * @param width  width
     * @param height height
     */
    public void setZoomSize(int width, int height, int shape) {
        this.zoomWidth = width;
        this.zoomHeight = height;
        this.shape = shape;
    }

    /**
     * 设置AuthorityTag
     *
     * @param tag tag
     */
    public void setAuthorities(String tag) {
        this.authorities = tag;
    }

    /**
     * 设置图片存放的路径
     *
     * @param imgPath imgPath
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * 拍照
     */
    public void takePhoto() {

        // Uses imgPath as it stands, so setImgPath must be called before this, not between this
        // and the result.
        File file = new File(imgPath);
        // create parent path
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri imgUri;
        // Below API 24 the camera gets a file Uri directly. From 24 on, the path is registered in
        // MediaStore and the camera gets the returned content Uri instead.
        if (Build.VERSION.SDK_INT < 24) {
            imgUri = Uri.fromFile(file);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            imgUri = activity.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        activity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }


    /**
     * Passes the mode, the limit and the isFromRed flag as extras; the picked file names come back
     * in the "data" string list.
     */
    public void selectPhoto(int select_mode, int max_num, boolean isFromRed) {

        Intent intent = new Intent(activity, PhotoActivity.class);
        // 是否显示拍照按钮
        intent.putExtra("is_show_camera", false);
        // 选择模式
        intent.putExtra("select_mode", select_mode);
        // 最大图片数量
        intent.putExtra("max_num", max_num);
        intent.putExtra("isFromRed", isFromRed);
        activity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }


    /**
     * Creates the destination folder if needed, then crops source into dstFile at zoomWidth by
     * zoomHeight in the configured shape.
     */
    public void zoomPhoto(File source, File dstFile) {

        File parent = dstFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        Uri outUri = Uri.fromFile(dstFile);
        CropBuilder cropBuilder = CropBuilder.of(Uri.fromFile(source), outUri);
        if (shape == SHAPE_RECT) {
            cropBuilder.asRect();
        } else if (shape == SHAPE_CRICLE) {
            cropBuilder.asSquare().asCircle();
        }
        cropBuilder.withOutputSize(zoomWidth, zoomHeight);
        cropBuilder.start(activity);
    }


    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results return at once and leave imgPath, resultUri and croppedFile unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_TAKE_PHOTO: {
                captureFile = new File(imgPath);
                if (cropEnabled) {
                    // A new timestamp path is the crop target, so the capture at imgPath is not
                    // overwritten. In this branch imgPath stays on the capture so the
                    // REQ_ZOOM_PHOTO step can delete it.
                    croppedFile = new File(newImagePath());
                    resultUri = Uri.fromFile(croppedFile);
                    zoomPhoto(captureFile, croppedFile);
                } else {
                    resultUri = Uri.fromFile(captureFile);
                    imgPath = newImagePath();
                    if (listener != null) {
                        List<Uri> imagePathList = new ArrayList<>();
                        imagePathList.add(resultUri);
                        listener.onFinish(imagePathList);
                    }
                }
            }
            break;
            case REQ_SELECT_PHOTO: {
                if (null != data) {
                    ArrayList<String> fileNames = data.getStringArrayListExtra("data");
                    // Only element 0 is cropped when cropping is on; with cropping off, the whole
                    // list is passed on.
                    List<Uri> urisByIntent = UriUtils.getUriByIntent(fileNames);
                    if (cropEnabled) {
                        croppedFile = new File(newImagePath());
                        resultUri = Uri.fromFile(croppedFile);
                        zoomPhoto(new File(urisByIntent.get(0).getPath()), croppedFile);
                    } else {
                        if (listener != null) {
                            listener.onFinish(urisByIntent);
                        }
                    }
                }
            }
            break;
            case REQ_ZOOM_PHOTO: {
                if (resultUri != null) {
                    // Deletes the camera file at imgPath once the cropped copy has been delivered.
                    // After a gallery pick nothing may have been written there, so exists() is
                    // checked first.
                    File f = new File(imgPath);
                    if (f.exists())
                        f.delete();
                    if (listener != null) {
                        List<Uri> imagePathList = new ArrayList<>();
                        imagePathList.add(resultUri);
                        listener.onFinish(imagePathList);
                    }
                }
            }
            break;
        }
    }

    private String newImagePath() {
        // Example: at time 1234 ms this gives <external>/Android/data/<package>//1234.jpg, with a
        // double separator because getExternalAppDir already ends with one. Two calls within the
        // same millisecond return the same path.
        return getExternalAppDir() + File.separator + String.valueOf(System.currentTimeMillis())
                + ".jpg";
    }

    private String getExternalAppDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Android/data/" + activity.getPackageName() + File.separator;
    }

}
