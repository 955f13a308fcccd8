/*
 * Collects a new seller's display name, password, avatar, business hours and, when the isStore
 * argument is true, a map-picked address, then registers the account through
 * AccountApi.storeRegister and logs straight in. The avatar goes from the camera or the picker
 * (onActivityResult) to cutPhoto, which crops it into a file; uploadPhotohttp then uploads that
 * file and keeps the returned URL in photoUrl for the register call. The business-hours dialog
 * reports back through onCenterItemClick, which fills startTime, endTime and isWorkDay for the
 * finish button to read. The phone number is read from the PhoneVerificationFragment found on the
 * fragment stack, so that fragment must still be present when registering or logging in.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.EditAddressBean;
import com.velteza.smartlife.seller.service.CheckVersionService;
import com.velteza.smartlife.seller.service.NimLoginService;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.dialog.BusinessTimeDialog;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.ui.photoselect.UriUtils;
import com.velteza.smartlife.seller.util.AccountApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ImageUploader;
import com.velteza.smartlife.seller.util.InputTypeFilter;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.PicturePickPopup;
import com.velteza.smartlife.seller.view.RoundImageView;
import com.velteza.smartlife.seller.view.cropview.CropBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

public class StoreInfoFragment extends BaseFragment implements View.OnClickListener,BusinessTimeDialog.ItemClickListener{
    public EditText et_storeNickName,et_setPassword;
    private ImageView cancelIcon;
    public RoundImageView riv_uploadPhoto;
    private Button finishButton;
    private String photoFileName;
    private Uri cameraUri;
    private Uri cropOutputUri;
    /**
     * Boxed Boolean that stays null until the first permission result arrives; it is written only
     * in onRequestPermissionsResult.
     */
    Boolean allPermissionsGranted;
    private EditText locateEdit,detailEdit;
    private RelativeLayout locateLayout,detailLayout,timeLayout;
    private boolean isStore;
    private BusinessTimeDialog timePicker;
    private TextView timeText;
    /**
     * Both are set together, and only by onCenterItemClick, as formatted hour and minute joined
     * with ':'. They stay null until a time range has been confirmed.
     */
    private String startTime,endTime;
    /**
     * True when the workday radio button was checked in the time dialog. The finish button turns
     * this into the day list "1,2,3,4,5", and into "1,2,3,4,5,6,7" otherwise.
     */
    private boolean isWorkDay;
    /**
     * Starts empty and is replaced only by a successful upload in uploadPhotohttp. Whatever it
     * holds when the finish button is pressed is sent unchanged to storeRegister.
     */
    private String photoUrl = "";
    @Override
    public int getContentViewId() {
        return R.layout.fragment_setstoreinfo;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must carry an isStore flag. When it is true, the location and detail rows
        // are made visible; otherwise they keep the visibility set in the layout. The same flag is
        // also passed to storeRegister.
        isStore =  getArguments().getBoolean("isStore");
        locateLayout = (RelativeLayout) view.findViewById(R.id.re_register_locate);
        detailLayout =  (RelativeLayout) view.findViewById(R.id.re_register_detail);
        timeLayout = (RelativeLayout) view.findViewById(R.id.re_time);
        if(isStore){
            locateLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
        }

        finishButton = (Button) view.findViewById(R.id.bt_finishRegister);
        riv_uploadPhoto = (RoundImageView) view.findViewById(R.id.riv_uploadPhoto);

        et_storeNickName = (EditText) view.findViewById(R.id.et_storeNickName);
        et_setPassword = (EditText) view.findViewById(R.id.et_setPassword);
        cancelIcon = (ImageView) view.findViewById(R.id.iv_cancel_userid);
        timeText = (TextView) view.findViewById(R.id.et_set_time);
        // Name input first goes through InputTypeFilter with mode 0 and is then capped at 20
        // characters by LengthFilter.
        et_storeNickName.setFilters(new InputFilter[]{new InputTypeFilter(activity, 0), new InputFilter.LengthFilter(20)});
        finishButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        riv_uploadPhoto.setOnClickListener(this);
        timeText.setOnClickListener(this);
        locateEdit = (EditText) view.findViewById(R.id.et_register_locate);
        // The location field acts as a button: a click opens the map screen, and the field's text
        // is filled later in onFragmentResult.
        locateEdit.setOnClickListener(this);
        detailEdit = (EditText) view.findViewById(R.id.et_register_detail);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Checks run in this order and stop at the first failure with a toast: name present,
            // password present, password at least 6 characters, password unchanged by
            // CommonUtil.stringPass, time text present. A 5-character password, for example, fails
            // the length check before stringPass is ever called.
            case R.id.bt_finishRegister:
                //商家注册，判断输入框是否为空等问题
                if(TextUtils.isEmpty(et_storeNickName.getText().toString())){
                    ToastUtil.showToast(getString(R.string.pleaseInputName));
                    return;
                }
                if(TextUtils.isEmpty(et_setPassword.getText().toString())){
                    ToastUtil.showToast(getString(R.string.input_password));
                    return;
                }
                if (et_setPassword.getText().toString().length() < 6) {
                    ToastUtil.showToast(getString(R.string.set616Password));
                    return;
                }
                // The password must equal its own stringPass result, so any input that function
                // alters is rejected.
                if (!TextUtils.equals(et_setPassword.getText().toString(), CommonUtil.stringPass(et_setPassword.getText().toString()))) {
                    ToastUtil.showToast(getString(R.string.pass_limit));
                    return;
                }
                // In the shown code, timeText is filled only by onCenterItemClick, which sets
                // startTime and endTime in the same step. This check therefore keeps null hours
                // out of the request.
                if (TextUtils.isEmpty(timeText.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.open_time_limit));
                    return;
                }
                String workDay;
                if(isWorkDay){
                    //工作日
                    workDay = "1,2,3,4,5";
                }else{
                    workDay = "1,2,3,4,5,6,7";
                }
                // Sends phone, password, name, avatar URL, address, detail, hours, day list and
                // isStore. On success, the same phone and password are used to log in at once.
                AccountApi.storeRegister(findFragment(PhoneVerificationFragment.class).yanzhenMobile,et_setPassword.getText().toString(), et_storeNickName.getText().toString(), photoUrl, locateEdit.getText().toString(), detailEdit.getText().toString(),startTime,endTime,workDay, isStore,new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        // Code 9103 gets a fixed message; any other failure shows the server message.
                        if (jsonObject.getBoolean("result")) {
                            ToastUtil.showToast(getString(R.string.register_success));
                            login(findFragment(PhoneVerificationFragment.class).yanzhenMobile, et_setPassword.getText().toString());
                        } else {
                            if (TextUtils.equals(jsonObject.getString("code"), "9103")) {
                                ToastUtil.showToast(getString(R.string.login_failed));
                            } else {
                                ToastUtil.showToast(jsonObject.getString("msg"));
                            }
                        }
                    }
                });
                break;
            // Opens the map fragment with an empty address bean under the key address. The request
            // code is 300, but onFragmentResult does not look at the code.
            case R.id.et_register_locate:
                EditAddressBean e = new EditAddressBean();
                Bundle b = new Bundle();
                b.putSerializable("address", e);
                startForResult(MyMapFragment.newInstance(b),300);
                break;
            case R.id.et_set_time:
                // A fresh dialog is built on every click and given the current time text. This
                // fragment is its listener, so confirming lands in onCenterItemClick, which reads
                // the pickers through the timePicker field.
                timePicker = new BusinessTimeDialog(activity,timeText.getText().toString());
                timePicker.setOnCenterItemClickListener(this);
                timePicker.onCreateDialog();
                break;
            case R.id.iv_cancel_userid:
                // Clears the name and password, restores the camera placeholder image and then
                // leaves the screen.
                et_storeNickName.setText("");
                et_setPassword.setText("");
                riv_uploadPhoto.setImageResource(R.mipmap.camera_red_160);
                pop();
                break;
            case R.id.riv_uploadPhoto:
                //这里是需要判断是否有相机，图库的权限
                if (PermissionUtils.lacksPermissions(activity,BaseActivity.CAMERA_STORAGE_PERMISSION)) {
                    requestCameraPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION);
                } else {
                    //点击相机图标，popupwindow
                    PicturePickPopup picturePickPopup = new PicturePickPopup(activity, new PicturePickPopup.PickPhotoListener() {
                        @Override
                        public void onTakePhoto() {
                            takePhoto();
                        }

                        @Override
                        public void onPickPhoto() {
                            pickPhoto();
                        }
                    });
                    // The window resizes for the soft keyboard while the popup is open; the popup
                    // is anchored bottom-centre on the decor view.
                    picturePickPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    picturePickPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                break;
            default:

        }
    }

    /**
     * Uses request code 1; the outcome is delivered to onRequestPermissionsResult.
     */
    private void requestCameraPermissions(String[] cameraPermission) {
        PermissionRequest.with(this).addRequestCode(1).permissions(cameraPermission)//设置权限，可以添加多个权限
                .request();//开始请求权限
    }

    /**
     * 登陆
     */
    public void login(String yanzhenMobile, String pass) {
        // Called right after a successful registration with the same phone and password.
        AccountApi.storeLogin(yanzhenMobile, pass, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                if (jsonObject.getBoolean("result")) {
                    JSONObject content = jsonObject.getJSONObject("content");
                    CommonUtil.getJSonKey(content, "type", true);
                    // Stored preferences are cleared before saveJsontoSp writes the new login
                    // content; in the reverse order, the clear would wipe the fresh data.
                    AppPreferences.clearData();
                    CommonUtil.saveJsontoSp(content);
                    // Starts NimLoginService and CheckVersionService, opens MainActivity, and
                    // finishes the host activity so Back cannot return to registration.
                    activity.startService(new Intent(activity,NimLoginService.class));
                    activity.startService(new Intent(activity,CheckVersionService.class));
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else {
                    // On failure, codes 9103 and 9102 each map to a fixed string. Any other code
                    // shows the server text read from the key message, whereas the register
                    // callback reads msg.
                    if (TextUtils.equals(jsonObject.getString("code"), "9103")) {
                        ToastUtil.showToast(getString(R.string.login_failed));
                    } else if (TextUtils.equals(jsonObject.getString("code"), "9102")) {
                        ToastUtil.showToast(getString(R.string.mobile_unreg));
                    } else {
                        ToastUtil.showToast(jsonObject.getString("message"));
                    }
                }
            }
        });
    }

    /**
     * Opens the in-app picker with its camera button hidden, select_mode 0 and at most one image.
     * The result arrives with request code 222.
     */
    private void pickPhoto() {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("is_show_camera", false);      // 是否显示拍照按钮（默认显示）
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, 222);
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is a 14-digit timestamp to the second plus .jpg, so two shots taken within the
        // same second share one file.
        photoFileName = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // The images directory under the external storage root is created if it is missing.
        File outputImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/images/");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        cameraUri = Uri.fromFile(new File(outputImage, photoFileName));
        // With EXTRA_OUTPUT set, the camera writes the full image to cameraUri, which cutPhoto
        // later uses as the crop source. Request code 111.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 111);
    }

    /**
     * Crops cameraUri, which comes from the camera or the picker, into a new timestamped file as a
     * 200x200 circular square. It works only when external storage is mounted; otherwise imgFile
     * stays null and nothing happens, with no message shown.
     */
    public void cutPhoto() {
        //生成在手机存储目录的照片
        photoFileName = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File dir = null;
        File imgFile = null;
        //判断是否有sd卡，有sd卡的话将目录文件赋值给dir
        boolean hasExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasExternalStorage) {
            dir = new File(BitmapUtils.DIR);
            imgFile = new File(BitmapUtils.DIR, photoFileName);
        }
        //dir不为空的话，判断dir是否存在，做存在不存在的操作
        if (imgFile != null) {
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The empty target file is created in advance; failures here are only printed.
            if (!imgFile.exists()) {
                try {
                    imgFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cropOutputUri = Uri.fromFile(imgFile);
            CropBuilder crop = CropBuilder.of(cameraUri, cropOutputUri);
            crop.asSquare().asCircle();
            crop.withOutputSize(200, 200);
            // The crop is started on the host activity, not on this fragment; onActivityResult
            // here handles only codes 111 and 222.
            crop.start(activity);
        }
    }

    /**
     * Reads the cropped image from cropOutputUri, shows it in the avatar view, saves a copy
     * through BitmapUtils.saveBitmap under photoFileName, then uploads its bytes. The upload name
     * is "<millis>-<user id>-s.jpg", so user id 42 gives "<millis>-42-s.jpg". An IOException from
     * getBitmap goes to the caller, and a null bitmap stops before any upload.
     */
    public void uploadPhotohttp() throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), cropOutputUri);
        if (bitmap == null) {
            return;
        }
        riv_uploadPhoto.setImageBitmap(bitmap);
        BitmapUtils.saveBitmap(bitmap, photoFileName, 100);
        ImageUploader.httpUploadTo(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> map) {
                // The uploader reports failure by putting a fixed message in fileUrl itself, and
                // that message is shown. Any other value is taken as the uploaded URL and kept for
                // storeRegister.
                if (TextUtils.equals("\u4e0a\u4f20\u5934\u50cf\u5931\u8d25", map.get("fileUrl"))) {
                    ToastUtil.showToast(map.get("fileUrl"));
                } else {
                    Log.e("Test", "current thread is" + Thread.currentThread().getName());
                    photoUrl = map.get("fileUrl");
                }
            }
        }, BitmapUtils.getBitmapByte(bitmap), System.currentTimeMillis() + "-" + AppPreferences.getId() + "-s.jpg", 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera, are ignored. Both paths end in
        // cutPhoto with cameraUri pointing at the image to crop.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==111){
                cutPhoto();
            }else if(requestCode == 222){
                // The picker returns file paths under the key data. Only the first is used, which
                // matches max_num 1.
                ArrayList<String> pickedPaths = data.getStringArrayListExtra("data");
                List<Uri> pickedUris = UriUtils.getUriByIntent(pickedPaths);
                cameraUri = pickedUris.get(0);
                if(cameraUri!=null){
                    cutPhoto();
                }
            }

        }
    }

    /**
     * 这是接收页面返回的结果
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any non-null bundle is treated as the map result, whatever the request code. The
        // location field's drawables are removed before the chosen address and detail are written.
        if (data != null) {
            locateEdit.setCompoundDrawables(null,null,null,null);
            locateEdit.setText(data.getString("address"));
            detailEdit.setText(data.getString("detail"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // One denied permission makes this false, and so does an empty grantResults array.
        allPermissionsGranted = grantResults.length > 0;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                allPermissionsGranted = false;
            }
        }

        // The popup is shown for any request code, as long as every result was granted.
        if (allPermissionsGranted) {
            //点击相机图标，popupwindow
            PicturePickPopup picturePickPopup = new PicturePickPopup(activity, new PicturePickPopup.PickPhotoListener() {
                @Override
                public void onTakePhoto() {
                    takePhoto();
                }

                @Override
                public void onPickPhoto() {
                    pickPhoto();
                }
            });
            picturePickPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            picturePickPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }


        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Consumes Back by popping this fragment and returning true.
     */
    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    /**
     * Rejects any range whose end is not after its start, comparing minutes only when the hours
     * are equal. For example, 18:00 to 09:00 fails on hours, 09:30 to 09:30 fails on minutes, and
     * 09:00 to 09:30 passes. After a rejection the dialog stays open.
     */
    @Override
    public void onCenterItemClick(BusinessTimeDialog dialog, View view) {
        int startHour = timePicker.np_startHour.getValue();
        int endHour = timePicker.np_endHour.getValue();
        int startMinute = timePicker.np_startMinute.getValue();
        int endMinute = timePicker.np_endMinute.getValue();
        if(startHour>endHour){
            ToastUtil.showToast(getString(R.string.time_limit));
            return;
        }else if(startHour == endHour&&startMinute>=endMinute){
            ToastUtil.showToast(getString(R.string.time_limit));
            return;
        }

        // Each part goes through CommonUtil.integerFormat before joining; these strings are
        // exactly what storeRegister sends.
        startTime = CommonUtil.integerFormat(startHour)+":"+CommonUtil.integerFormat(startMinute);
        endTime = CommonUtil.integerFormat(endHour)+":"+CommonUtil.integerFormat(endMinute);
        isWorkDay = timePicker.rg_businessTime.getCheckedRadioButtonId() == R.id.rb_workDay;
        // The displayed text uses the checked radio button's own label ("<start>~<end> <label>"),
        // while isWorkDay keeps the choice for building the day list.
        RadioButton radioButton = (RadioButton) timePicker.getContentView().findViewById(timePicker.rg_businessTime.getCheckedRadioButtonId());
        String workDay = radioButton.getText().toString();
        String time = startTime+"~"+endTime+" "+workDay;
        timeText.setText(time);
        timePicker.dismiss();
    }
}
