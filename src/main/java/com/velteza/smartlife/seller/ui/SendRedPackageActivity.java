/*
 * Hosts the screen for sending a red packet and supplies it with photos and their upload. onCreate
 * places a SendRedPacketFragment in the layout and passes it the activity's intent extras.
 * getPhoto opens a popup for taking or choosing a picture. Picker results arrive through
 * onActivityResult and onFinish, and onFinish sends the chosen URIs to LabelCropActivity. A
 * List<Uri> posted on the bus reaches onEvent, which shows a loading dialog and hands the list to
 * PhotoUploader. On success the returned URLs are joined with commas and posted on the bus as an
 * UpdateResultBean tagged PHOTO_RP.
 */
package com.velteza.smartlife.seller.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.fragment.redpacket.SendRedPacketFragment;
import com.velteza.smartlife.seller.util.ActionCallback;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.PhotoPicker;
import com.velteza.smartlife.seller.util.PhotoUploader;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.PicturePickPopup;
import com.velteza.smartlife.seller.view.cropview.LabelCropActivity;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SendRedPackageActivity extends BaseActivity implements PhotoPicker.PhotoCallback {
    public static final String INTENT_SIGN = "rpType";
    /**
     * Tag carried by the UpdateResultBean posted after a successful upload, so receivers can tell
     * this result from others.
     */
    public static final String PHOTO_RP = "rp";
    /**
     * Set to true as soon as an upload is prepared. Within this class it is reset to false only in
     * startUpload's catch block.
     */
    public boolean isUpload = false;
    private PhotoPicker imagePicker;
    private Boolean permissionGranted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        SendRedPacketFragment redPacketFragment = new SendRedPacketFragment();
        // The fragment gets the exact extras this activity was started with, such as INTENT_SIGN.
        redPacketFragment.setArguments(getIntent().getExtras());
        loadRootFragment(R.id.fl_red_packet, redPacketFragment);
        imagePicker = new PhotoPicker(this, this);
        // Cropping is on after creation, but getPhoto turns it off before each pick.
        imagePicker.shouldCrop(true);
    }

    /**
     * Asks for the given permissions under the caller's request code. The answer comes back
     * through onRequestPermissionsResult below.
     */
    public void requestBasicPermissions(final String[] permissions, int requestCode) {
        PermissionRequest.with(this)
                .addRequestCode(requestCode)
                .permissions(permissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts as granted and turns false if any entry is denied. An empty grantResults array
        // therefore leaves it true.
        permissionGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) permissionGranted = false;
        }
        if (permissionGranted) {
        } else {
        }
        // Forwarded in every case, so PermissionRequest's own result handling runs whether or not
        // the permissions were granted.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The width and height reach the picker only on the gallery path; taking a photo ignores them.
     */
    public void getPhoto(final int width, final int height) {
        imagePicker.shouldCrop(false);
        PicturePickPopup picturePickPopup = new PicturePickPopup(this, new PicturePickPopup.PickPhotoListener() {
            @Override
            public void onTakePhoto() {
                //跳转拍照界面
                imagePicker.takePhoto();
            }

            @Override
            public void onPickPhoto() {
                //跳转选择图片界面
                imagePicker.selectPhoto(width, height, true);
            }
        });
        // SOFT_INPUT_ADJUST_RESIZE lets the window resize rather than cover the popup when a
        // keyboard opens.
        int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        picturePickPopup.setSoftInputMode(mode);
        picturePickPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1000 are not passed to the picker. Every other result goes to
        // it, and it reports back through onFinish.
        if (requestCode != 1000) {
            imagePicker.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds one map per URI, each holding a "name" key and, if storage is available, a "Uri" key,
     * and passes the list to PhotoUploader. The success callback turns the returned list into one
     * comma-separated string.
     */
    private void uploadPhotos(List<Uri> uris) throws IOException {
        isUpload = true;
        ArrayList<ArrayMap<String, Object>> params = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            // Each file gets a fresh random UUID name, so uploading the same image twice produces
            // two different names.
            String fileName = UUID.randomUUID() + ".jpg";
            arrayMap.put("name", fileName);
            // When external storage is not mounted, the map gets no "Uri" entry and holds only the
            // name.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                arrayMap.put("Uri", uris.get(i));
            }
            params.add(arrayMap);
        }

        PhotoUploader.uploadPhoto(params, new ActionCallback<List>() {
            @Override
            public void call(List list) {
                StringBuffer tempUrl = new StringBuffer();
                // Each element is followed by a comma. For a list of "a" and "b" this gives
                // "a,b,", and the next line removes the final comma to leave "a,b".
                for (Object aList : list) {
                    tempUrl.append(aList + ",");
                }
                tempUrl.delete(tempUrl.length() - 1, tempUrl.length());
                ToastUtil.showToast(getString(R.string.update_success));
                //如果dialog未消失，则消失
                cancelLoadingDialog();
                Log.e("Test", "current thread is" + Thread.currentThread().getName());
                UpdateResultBean updateResultBean = new UpdateResultBean(PHOTO_RP, tempUrl.toString());
                // Receivers on the bus get the joined URL string under the PHOTO_RP tag.
                Bus.getDefault().post(updateResultBean);
            }

            public void faild() {
                ToastUtil.showToast(getString(R.string.upload_failed));
            }

        }, 3);
    }

    @Override
    public void onFinish(List<Uri> uris) {
        if (null == uris) {
            return;
        }
        Intent intent = new Intent(this, LabelCropActivity.class);
        // The cast succeeds only if the picker's list is an ArrayList.
        intent.putParcelableArrayListExtra("imgs", (ArrayList<? extends Parcelable>) uris);
        startActivity(intent);
    }

    /**
     * isUpload is reset only when preparing the upload fails. Failures reported later by the
     * uploader do not reset it.
     */
    private void startUpload(List<Uri> uris) {

        try {
            // The loading dialog is shown before the upload starts. Any exception thrown while
            // preparing the upload dismisses it and reports the failure.
            showLoadingDialog(false);//dialog设置为显示
            ToastUtil.showToast(getString(R.string.loading));
            uploadPhotos(uris);
        } catch (Exception e) {
            e.printStackTrace();
            isUpload = false;
            cancelLoadingDialog();
            ToastUtil.showToast(getString(R.string.upload_failed));
        }
    }

    @BusReceiver
    public void onEvent(List<Uri> uris) {
        startUpload(uris);
    }
}
