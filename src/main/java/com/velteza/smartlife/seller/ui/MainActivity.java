package com.velteza.smartlife.seller.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.dialog.PasswordDialog;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.costum.RecentContactFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.PayTypeFragment2;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.BindAccountFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.OssManager;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.PhotoPicker;
import com.velteza.smartlife.seller.util.PhotoUploader;
import com.velteza.smartlife.seller.view.PicturePickPopup;
import com.velteza.smartlife.seller.xbus.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.functions.Action1;

/**
 * Main screen: hosts MainFragment and serves the screens inside it with the photo picker and
 * upload, the pay-password gate and permission requests. IM notifications open it.
 */
public class MainActivity extends BaseActivity implements PhotoPicker.PhotoCallback, PasswordDialog.PassResultListener {
    /**
     * The Customer tab, set when it attaches.
     */
    public RecentContactFragment customerFragment;
    /**
     * True from the start of a photo upload until its result arrives.
     */
    public boolean isUpload = false;
    /**
     * The last pay-password dialog. Its ps3 is the password the server verified.
     */
    public PasswordDialog passwordDialog;
    private PhotoPicker imagePicker;
    private String photoFlag;
    private int passwordViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(android.R.id.content, MainFragment.newInstance());
        }
        imagePicker = new PhotoPicker(this, this);
    }

    public void requestBasicPermissions(String[] permissions, int requestCode) {
        CommonUtil.requestBasicPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The screen on top asked through this activity and opens its picker from its own
        // onRequestPermissionsResult once access is granted.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            fragments.get(fragments.size() - 1).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Lets the user shoot or pick a photo (selectMode and maxNum go to the album screen), crops it
     * when asked, uploads it and posts UpdateResultBean(flag, url) on the bus.
     */
    public void getPhoto(String flag, boolean crop, final int selectMode, final int maxNum) {
        photoFlag = flag;
        imagePicker.shouldCrop(crop);
        // The shop avatar is cut round; other photos keep the picker's rectangle.
        if (TextUtils.equals(flag, "head")) {
            imagePicker.setZoomSize(480, 480, PhotoPicker.SHAPE_CRICLE);
        } else {
            imagePicker.setZoomSize(800, 480, PhotoPicker.SHAPE_RECT);
        }
        PicturePickPopup picturePickPopup = new PicturePickPopup(this, new PicturePickPopup.PickPhotoListener() {
            @Override
            public void onTakePhoto() {
                imagePicker.takePhoto();
            }

            @Override
            public void onPickPhoto() {
                imagePicker.selectPhoto(selectMode, maxNum, false);
            }
        });
        picturePickPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        picturePickPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinish(List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        final String flag = photoFlag;
        ArrayList<ArrayMap<String, Object>> images = new ArrayList<>();
        for (Uri uri : uris) {
            ArrayMap<String, Object> image = new ArrayMap<>();
            image.put("name", UUID.randomUUID() + ".jpg");
            image.put("Uri", uri);
            images.add(image);
        }
        isUpload = true;
        showLoadingDialog(false);
        PhotoUploader.uploadPhoto(images, new Action1<List>() {
            @Override
            public void call(List urls) {
                isUpload = false;
                cancelLoadingDialog();
                // Failed uploads come back as null and are left out; the uploader has shown why.
                StringBuilder imageHttp = new StringBuilder();
                for (Object url : urls) {
                    if (url != null) {
                        imageHttp.append(imageHttp.length() > 0 ? "," : "").append(url);
                    }
                }
                if (imageHttp.length() > 0) {
                    Bus.getDefault().post(new UpdateResultBean(flag, imageHttp.toString()));
                }
            }
        }, TextUtils.equals(flag, "head") ? OssManager.HEAD : OssManager.SHOP);
    }

    /**
     * Asks for the pay password (or has it set first when there is none). Once it is verified, the
     * screen of the asking view opens; changing the password goes on to set a new one instead.
     */
    public void showPassWord(int viewId) {
        passwordViewId = viewId;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        passwordDialog = new PasswordDialog(this);
        passwordDialog.setOnPassResultListener(this);
        passwordDialog.setCancelable(true);
        passwordDialog.isWithDrawals(viewId != R.id.rl_change_pass);
        if (AppPreferences.hasPayPassword()) {
            passwordDialog.initValidateViews();
        } else {
            passwordDialog.initSetViews();
        }
        passwordDialog.show();
        passwordDialog.passwordView.inputView.requestFocus();
    }

    @Override
    public void judgePassSuccess(String ps) {
        Bundle bundle = new Bundle();
        switch (passwordViewId) {
            case R.id.tv_withDrawals:
                // Withdrawal: pick the account, then WithdrawFragment sends passwordDialog.ps3.
                bundle.putBoolean("isDrawals", true);
                start(BindAccountFragment.newInstance(bundle));
                break;
            case R.id.iv_goBack:
                // No collection account yet: choose one before the payment code can show.
                bundle.putBoolean("isFirst", true);
                start(BindAccountFragment.newInstance(bundle));
                break;
            case R.id.iv_right:
            case R.id.re_yollon:
                start(PayTypeFragment2.newInstance());
                break;
        }
    }
}
