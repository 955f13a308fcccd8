/*
 * Shows a local HTML page of temporary orders in a BridgeWebView and connects its JavaScript calls
 * to the hosting NewChatActivity. The page URL carries the session id, member id, account id, shop
 * manage id and mobile from AppPreferences as query parameters. The order handlers copy the posted
 * product fields into public fields and pass the raw JSON to handleSendOrderMessage. The image
 * handler keeps the page's callback and runs camera or picker, then cutPhoto, and uploadImgPic
 * later returns the uploaded URL through that callback. onAttach casts the context to
 * NewChatActivity, so the fragment can only be attached there.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.dialog.LoadingDialog;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.ui.photoselect.UriUtils;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.HtmlFileUtils;
import com.velteza.smartlife.seller.util.ImageUploader;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.PicturePickPopup;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeHandler;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.bridgewebview.JsCallback;
import com.velteza.smartlife.seller.view.cropview.CropBuilder;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * 零售商品
 */
public class TempGoodsFragment extends Fragment {
    private ImageView backButton;
    private NewChatActivity chatActivity;
    public TextView tool_title;
    public BridgeWebView bw_tempGoods;
    private LoadingDialog loadingDialog;
    /**
     * The last order posted by either order handler; each call overwrites these four fields.
     */
    public String productName =  "";
    public String img = "";
    public int count = 0;
    public String orderNo = "";
    public String myUrl;
    /**
     * Callback from the latest addImagesandroid call. Only one is kept, so a newer request
     * replaces an older one before that upload returns.
     */
    JsCallback jsCallback;


    /**
     * Copies the page title into the toolbar and hides the bridge view's progress bar once loading
     * reaches 100.
     */
    WebChromeClient chromeClient = new WebChromeClient(){

        @Override
        public void onReceivedTitle(WebView view, String title) {
            tool_title.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100){
                bw_tempGoods.mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host activity.
        chatActivity = (NewChatActivity) context;
        pickedUris = new ArrayList<>();
        pickedPaths = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tempgoodslist,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tool_title = (TextView) view.findViewById(R.id.tool_title);
        backButton = (ImageView) view.findViewById(R.id.iv_back);

        bw_tempGoods = (BridgeWebView) view.findViewById(R.id.bw_tempGoods);
        // JavaScript must be enabled for the page and the bridge handlers to run.
        bw_tempGoods.getSettings().setJavaScriptEnabled(true);

        // The query values are read from AppPreferences each time the view is created, so the page
        // always sees the current session.
        myUrl = HtmlFileUtils.getHtmlRootDir()+"html/TemporaryOrderList.html?sessionid="+AppPreferences.getSessionId()+"&shopMemberId="+AppPreferences.getId()+"&accId="+AppPreferences.getAccid()+"&busShopManageId="+AppPreferences.getBusShopManageId()+"&mobile="+AppPreferences.getMobile();
        bw_tempGoods.loadUrl(myUrl);
        bw_tempGoods.setWebChromeClient(chromeClient);

        registerJsHandlers();

        // The back icon reuses the activity's own click listener.
        backButton.setOnClickListener(chatActivity.onClickListener);
    }

    void registerJsHandlers(){
        // Both order handlers do the same work under two JS names. Each parses the data, remembers
        // product name, image, count and order number, and forwards the unchanged data string with
        // the chat's sessionId. count is read with getInteger and unboxed, so the JSON must carry
        // a count.
        bw_tempGoods.registerHandler("tempOrderfromShelvessavehtml", new BridgeHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                JSONObject jsonObject =  JSON.parseObject(data);
                productName = jsonObject.getString("productName");
                img = jsonObject.getString("img");
                count = jsonObject.getInteger("count");
                orderNo = jsonObject.getString("orderNo");
                chatActivity.handleSendOrderMessage(data,chatActivity.sessionId);
            }
        });
        bw_tempGoods.registerHandler("androidtempordersave", new BridgeHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                //临时待确认商品列表发送
                JSONObject jsonObject =  JSON.parseObject(data);
                productName = jsonObject.getString("productName");
                img = jsonObject.getString("img");
                count = jsonObject.getInteger("count");
                orderNo = jsonObject.getString("orderNo");
                chatActivity.handleSendOrderMessage(data,chatActivity.sessionId);
            }
        });
        // Only stores the page's callback and opens the popup; the reply comes later from
        // uploadImgPic.
        bw_tempGoods.registerHandler("addImagesandroid", new BridgeHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                TempGoodsFragment.this.jsCallback =  jsCallback;
                showPhotoPickPopup();
            }
        });
        // When the page asks to close, the request is handed to the activity's back handling.
        bw_tempGoods.registerHandler("savehtml", new BridgeHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                chatActivity.onBackPressedSupport();
            }
        });
        // Copies picUrlArr, casting each entry to String, and opens the big-image viewer at
        // picIndex.
        bw_tempGoods.registerHandler("clickSmallToBig", new BridgeHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                JSONObject jsonObject =  JSON.parseObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("picUrlArr");
                ArrayList<String> picUrlArr = new ArrayList<>();
                for (int i=0;i<jsonArray.size();i++){
                    picUrlArr.add((String) jsonArray.get(i));
                }
                chatActivity.startToShowBig(jsonObject.getInteger("picIndex"),picUrlArr);
            }
        });
    }
    /**
     * The popup is anchored bottom-centre on the chat activity's decor view; its two choices start
     * the camera or the picker.
     */
    void showPhotoPickPopup(){
        PicturePickPopup picturePickPopup = new PicturePickPopup(chatActivity, new PicturePickPopup.PickPhotoListener() {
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
        picturePickPopup.showAtLocation(chatActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    String photoFileName;
    Uri cameraUri;
    /**
     * A timestamped file in the images directory under external storage becomes the camera output;
     * request code 111.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFileName  =  DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File outputImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/images/");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        cameraUri = Uri.fromFile(new File(outputImage, photoFileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 111);
    }
    /**
     * Opens the in-app picker for a single image with its camera button hidden; request code 222.
     */
    private void pickPhoto() {
        Intent intent = new Intent(getContext(), PhotoActivity.class);
        intent.putExtra("is_show_camera", false);      // 是否显示拍照按钮（默认显示）
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, 222);
    }
    /**
     * Target of the latest crop; uploadImgPic reads the image from here.
     */
    private Uri cropUri;
    /**
     * Crops cameraUri into a new timestamped file as a 400x400 square. It needs mounted external
     * storage and otherwise does nothing. The crop is started on chatActivity, not on this
     * fragment.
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
            if (!imgFile.exists()) {
                try {
                    imgFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cropUri = Uri.fromFile(imgFile);
            CropBuilder crop = CropBuilder.of(cameraUri, cropUri);
            crop.asRect().asSquare();
            crop.withOutputSize(400, 400);
            crop.start(chatActivity);
        }
    }
    ArrayList<Uri> pickedUris;
    ArrayList<String> pickedPaths;

    /**
     * Uploads the cropped image as "<millis>-<user id>-s.jpg" with 2 as the last argument, where
     * StoreInfoFragment passes 1. Nothing is shown or saved locally; the URL only goes back to the
     * page. A null bitmap returns before any upload.
     */
    public void uploadImgPic() throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(chatActivity.getContentResolver(), cropUri);
        if (bitmap == null) {return;}
        ImageUploader.httpUploadTo(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> map) {
                // A fixed failure text in fileUrl is shown as a toast. Otherwise the URL is passed
                // to the stored page callback, if there is one.
                if (TextUtils.equals("\u4e0a\u4f20\u5931\u8d25", map.get("fileUrl"))) {
                    ToastUtil.showToast(map.get("fileUrl"));
                } else {
                    if(jsCallback!=null)
                        jsCallback.onCallBack(map.get("fileUrl"));
                    Log.e("tag", map.get("fileUrl"));
                }
            }
        }, BitmapUtils.getBitmapByte(bitmap), System.currentTimeMillis() + "-" + AppPreferences.getId() + "-s.jpg",2);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored. Code 222 crops the first picked path, and code 111 crops the
        // camera file already in cameraUri.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==222){
                ArrayList<String> pickedPaths = data.getStringArrayListExtra("data");
                List<Uri> pickedUris = UriUtils.getUriByIntent(pickedPaths);
                cameraUri = pickedUris.get(0);
                if(cameraUri!=null){
                    cutPhoto();
                }
            }else if(requestCode == 111){
                cutPhoto();
            }
        }
    }

    /**
     * 显示加载中
     */
    public boolean showLoadingDialog(boolean isCancelable) {
        // The dialog is created on first use. If it is already showing, the call changes nothing
        // and returns isCancelable; otherwise it is shown and the call returns false. For example,
        // two calls with true return false and then true.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(chatActivity);
        } else if (loadingDialog.isShowing()) {
            return isCancelable;
        }
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.show();
        return false;
    }

    /**
     * 关闭加载条
     */
    public void cancelLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this before
        // showLoadingDialog does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bw_tempGoods must have been set in onViewCreated for this call to work.
        bw_tempGoods.clearCache();
    }
}
