/*
 * Shows a web form for adding a product by loading addGoods.html with the account id, app key and
 * access token as query parameters. The page drives the screen through the annotated bridge
 * handlers. A photo request first checks the photo permission. If the permission is missing, it
 * asks for it with request code 1 and opens the picker once every permission is granted. The
 * callback from the latest photo request is kept until a bus event tagged "add_good" brings the
 * image URL back to the page. Finishing reports result 2000 and pops the fragment.
 */
package com.velteza.smartlife.seller.ui.fragment.goods;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.HtmlPaths;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.bridgewebview.JsCallback;
import com.velteza.smartlife.seller.view.bridgewebview.JsHandler;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

import java.util.ArrayList;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener {

    public BridgeWebView bw_addGoods;
    private String pageUrl;
    ArrayList<Uri> photoUris;
    ArrayList<String> imagePaths;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Boxed flag set only in onRequestPermissionsResult; it is true only when at least one result
     * came back and none of them was denied.
     */
    Boolean hasPermission;
    /**
     * Callback from the most recent photo request; each new request replaces it, and onEvent
     * answers through whichever one is current.
     */
    JsCallback jsCallback;

    public static AddGoodsFragment newInstance() {
        AddGoodsFragment fragment = new AddGoodsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        photoUris = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the web form's input fields
        // are not left underneath it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack = view.findViewById(R.id.iv_back);
        tvTitle = view.findViewById(R.id.tool_title);
        bw_addGoods = view.findViewById(R.id.bw_addGoods);
        // Returning true consumes every long press, so the web view's own long-press handling
        // never runs.
        bw_addGoods.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        tvTitle.setText(getString(R.string.add_new_good));
        pageUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams("addGoods.html",
                "shopMemberAccId", AppPreferences.getAccid(), "appKey", AppPreferences.getAppKey(),
                "accessToken", AppPreferences.getAccessToken()));
        bw_addGoods.loadUrl(pageUrl);
        ivBack.setOnClickListener(this);
        // Exposes the @JsHandler methods to the page; onDestroy undoes this with
        // unRegisterHandlers.
        bw_addGoods.registerHandlers(this);
    }

    @JsHandler
    public void updatePage(String data, JsCallback jsCallback) {
        bw_addGoods.reload();
    }

    @JsHandler
    public void addImagesandroid(String data, JsCallback jsCallback) {
        // The callback is stored before the permission check so the image can still be returned
        // when the picker opens later from onRequestPermissionsResult.
        this.jsCallback = jsCallback;
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            // Request code 1 must match the only case handled in onRequestPermissionsResult.
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((MainActivity) activity).getPhoto("add_good", false, 0, 1);
        }
    }

    /**
     * Follows exactly the same path as addImagesandroid and opens the same picker with the same
     * arguments.
     */
    @JsHandler
    public void getCamera(String data, JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((MainActivity) activity).getPhoto("add_good", false, 0, 1);
        }
    }

    /*
    添加完成后跳转
     */
    @JsHandler
    public void autoGoback(String data, JsCallback jsCallback) {
        KeyboardUtil.hideSoftInput(activity);
        // Result code 2000 is the value GoodsFragment and ServiceFragment check for before
        // reloading their pages.
        setFragmentResult(2000, null);
        pop();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry blocks the picker, and so does an empty grantResults array.
        hasPermission = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
            }
        }
        if (hasPermission) {
            // Only request code 1 opens the picker; a grant for any other code does nothing here.
            switch (requestCode) {
                case 1:
                    ((MainActivity) activity).getPhoto("add_good", false, 0, 1);
                    break;
            }
        }
    }

    @BusReceiver
    public void onEvent(UpdateResultBean bean) {
        // The "add_good" flag matches the tag passed to getPhoto, so images picked for other
        // screens are ignored.
        if (TextUtils.equals(bean.flag, "add_good")) {
            // The null check covers an event that arrives before this page has made any photo
            // request.
            if (jsCallback != null) jsCallback.onCallBack(bean.imageHttp);
            Log.e("tag", bean.imageHttp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bw_addGoods.unRegisterHandlers();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_addgoods;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaving by the back button pops without setting a result, so the list behind it
                // is not reloaded.
                KeyboardUtil.hideSoftInput(activity);
                pop();
                break;
            default:
                break;
        }
    }
}
