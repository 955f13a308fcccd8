/*
 * Hosts a bridged web page for editing a product and answers the page's JavaScript calls. The page
 * address comes from the htmlData argument and is loaded once the view exists. The chrome client
 * copies the page title and load progress into the toolbar title and progress bar. The page can
 * ask to close, to contact a buyer, or to pick a photo with or without cropping. A photo request
 * may first go through a permission request, and the resulting image address arrives later as a
 * bus event and is handed to the most recently stored JsCallback.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.ChatLauncher;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.HtmlPaths;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.bridgewebview.JsCallback;
import com.velteza.smartlife.seller.view.bridgewebview.JsHandler;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

/**
 * 描述：修改商品
 */

public class EditGoodsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in onViewCreated; chromeClient and onDestroy both use it, so they rely on the view
     * having been created.
     */
    public BridgeWebView bw_editGoods;
    /**
     * Callback of the latest photo request from the page. A second request before the upload event
     * replaces it, so only the latest caller receives the image address.
     */
    JsCallback jsCallback;
    /**
     * Boxed and set only in onRequestPermissionsResult; it stays null until the first permission
     * result arrives.
     */
    Boolean permissionGranted;
    /**
     * Crop choice carried across a permission request: true when addImagesandroid asked, false
     * when getCamera asked.
     */
    private boolean cropPhoto;
    private ImageView backButton;
    private String htmlData;
    private String htmlPath;
    private TextView titleView;

    public static EditGoodsFragment newInstance(Bundle bundle) {
        EditGoodsFragment fragment = new EditGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Makes the window resize when the keyboard opens, so the web form can stay visible above
        // it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isAdded()) {
            // Read before the view is built because onViewCreated turns it into the page path; if
            // the fragment is not added, htmlData stays null.
            htmlData = getArguments().getString("htmlData");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // titleView is assigned in onViewCreated before loadUrl, so it is already set when the
            // page reports a title.
            titleView.setText(title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden and sets
            // its level; for example, 40 shows the bar at 40.
            if (newProgress == 100) {
                bw_editGoods.mProgressBar.setVisibility(View.GONE);
            } else {
                if (bw_editGoods.mProgressBar.getVisibility() == View.GONE) {
                    bw_editGoods.mProgressBar.setVisibility(View.VISIBLE);
                }
                bw_editGoods.mProgressBar.setProgress(newProgress);
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_editgoodsfragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bw_editGoods = (BridgeWebView) view.findViewById(R.id.bw_editGoods);
        bw_editGoods.setWebChromeClient(chromeClient);
        titleView = (TextView) view.findViewById(R.id.tool_title);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        //获取html的最后一段路径
        htmlPath = HtmlPaths.getHtmlLastPath(htmlData);
        // The derived path is loaded directly as the page URL.
        bw_editGoods.loadUrl(htmlPath);
        backButton.setOnClickListener(this);
        //注册JS调用的处理方法
        bw_editGoods.registerHandlers(this);
    }

    /**
     * 自动返回 和修改商品返回同样的处理
     */
    @JsHandler
    public void autoGoback(String content, JsCallback callback) {
        // Closing from the page returns result code 2000 with no data, while the back button only
        // pops without setting a result.
        KeyboardUtil.hideSoftInput(activity);
        setFragmentResult(2000, null);
        pop();
    }

    /**
     * JSBRIDGE 通信添加图片
     */
    @JsHandler
    public void addImagesandroid(String content, JsCallback callback) {
        // Callback and crop flag are stored before the permission check so that
        // onRequestPermissionsResult can use them after a grant.
        this.jsCallback = callback;
        cropPhoto = true;
        // Both photo handlers use request code 1. After a grant, onRequestPermissionsResult opens
        // getPhoto with the crop setting of the handler that asked last.
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((MainActivity) activity).getPhoto("edit_good", true, 0, 1);
        }

    }

    /**
     * JS联系买家
     */
    @JsHandler
    public void contactBuyer(String content, JsCallback callback) {
        // The page's content string goes unchanged to ChatLauncher, and nothing is sent back
        // through the callback.
        ChatLauncher.toChat(content, activity);
    }

    /**
     * JS相机添加
     */
    @JsHandler
    public void getCamera(String content, JsCallback callback) {
        this.jsCallback = callback;
        cropPhoto = false;
        // Same flow as addImagesandroid, but with cropping turned off.
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((MainActivity) activity).getPhoto("edit_good", false, 0, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts as granted unless some entry is DENIED. An empty grantResults array counts as
        // not granted.
        permissionGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            // Other request codes are ignored even when every permission was granted.
            if (requestCode == 1) {
                ((MainActivity) activity).getPhoto("edit_good", cropPhoto, 0, 1);
            }
        }
    }

    /**
     * 图片上传结果通信
     */
    @BusReceiver
    public void onEvent(UpdateResultBean updateResultBean) {
        // This bus type can carry uploads for other screens; only the "edit_good" flag passed to
        // getPhoto here is handled.
        if (!TextUtils.equals(updateResultBean.flag, "edit_good")) {
            return;
        }
        // jsCallback is null until a photo handler runs. It is not cleared after use, so a later
        // event with the same flag replies to the same callback again.
        if (jsCallback != null) {
            jsCallback.onCallBack(updateResultBean.imageHttp);
        }
        Log.e("tag", updateResultBean.imageHttp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handlers registered in onViewCreated so the page can no longer reach this
        // fragment.
        bw_editGoods.unRegisterHandlers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The keyboard is hidden before popping, as in autoGoback, so it does not stay
                // open over the previous screen.
                KeyboardUtil.hideSoftInput(activity);
                pop();
                break;
        }
    }
}
