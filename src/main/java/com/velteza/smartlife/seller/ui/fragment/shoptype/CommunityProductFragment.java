/*
 * Hosts a BridgeWebView showing one community's page and answers the page's native calls.
 * Community name and id come from the communityInfo argument; the URL carries them with shop and
 * account values from AppPreferences, using community.html for sellers and home_community.html
 * otherwise. The page calls the @JsHandler methods to pick photos, open chats, reload or go back.
 * Photo calls store their JsCallback, MainActivity.getPhoto runs with the flag "community", and
 * the result arrives as an UpdateResultBean on the bus and is passed to that callback. Back
 * presses walk the web history and pop only from a community page.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.EstateActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.HtmlPaths;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.view.DeletePhotoPopup;
import com.velteza.smartlife.seller.view.MySwipLayout;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.bridgewebview.JsCallback;
import com.velteza.smartlife.seller.view.bridgewebview.JsHandler;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CommunityProductFragment extends BaseFragment implements View.OnClickListener {

    public BridgeWebView bwCommunityProduct;
    public String myUrl;
    public TextView toolTitle;
    /**
     * Set only by onRequestPermissionsResult; true when at least one result came back and none of
     * them is a denial.
     */
    Boolean permissionGranted;
    /**
     * Callback of the most recent photo-related page call; each such call overwrites it, and
     * onEvent and the delete popup answer whichever one is stored.
     */
    JsCallback jsCallback;
    private String communityName;
    private String communityId;
    private MySwipLayout swipeLayout;
    /**
     * Drives the toolbar title, JavaScript confirm dialogs and the web view's progress bar.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // This is a substring test: home_community.html also contains community.html, so both
            // start pages show the community name instead of the page's own title.
            if (view.getUrl().contains("community.html")) {
                toolTitle.setText(communityName);
            } else {
                toolTitle.setText(title);
            }
        }

        //覆写onJsConfirm函数，以打开js页面提示框，或者调用js的comfirm屏幕时触发该函数。
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The page waits until the JsResult is confirmed or cancelled, so each way out of the
            // dialog, the ensure button, the cancel button and a cancel, ends in one of the two.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            dialog.setMessage(message)
                    .setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // Consumes every key, including back, so keys cannot dismiss the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            dialog.create().show();
            // Returning true tells the WebView the confirm is handled here and that its outcome
            // will be delivered through result.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value reshows it if hidden and sets it to that
            // percentage, so a reload after a finished load brings the bar back.
            if (newProgress == 100) {
                // 网页加载完成
                bwCommunityProduct.mProgressBar.setVisibility(View.GONE);
            } else {
                // 加载中
                if (bwCommunityProduct.mProgressBar.getVisibility() == View.GONE)
                    bwCommunityProduct.mProgressBar.setVisibility(View.VISIBLE);
                bwCommunityProduct.mProgressBar.setProgress(newProgress);
            }
        }
    };

    public static CommunityProductFragment newInstance(Bundle bundle) {
        CommunityProductFragment fragment = new CommunityProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community_product;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read here, before super inflates the view, because onViewCreated needs
        // communityName and communityId for the title and URL. The bundle must carry a serialized
        // JSONObject under communityInfo, as CommunityFragment supplies.
        if (isAdded()) {
            Bundle bundle = getArguments();
            JSONObject communityInfo = (JSONObject) bundle.getSerializable("communityInfo");
            communityName = communityInfo.getString("communityName");
            communityId = communityInfo.getString("communityId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle = view.findViewById(R.id.tool_title);
        bwCommunityProduct = view.findViewById(R.id.bw_communityProduct);
        toolTitle.setText(communityName);
        // Parameter names and values alternate in the argument list; the page choice uses the same
        // seller test as CommunityFragment.
        myUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams(TextUtils.equals(AppPreferences.getType(), "seller") ? "community.html" : "home_community.html",
                "ShopManageId", String.valueOf(AppPreferences.getShopManageId()), "shopMemberAccId", AppPreferences.getAccid(), "communityId", String.valueOf(communityId), "accessToken", AppPreferences.getAccessToken(), "appKey", AppPreferences.getAppKey()));
        Log.e("log", "onViewCreated");
        bwCommunityProduct.loadUrl(myUrl);

        bwCommunityProduct.setWebChromeClient(chromeClient);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        // Registers this fragment with the web view's handler bridge; the methods marked
        // @JsHandler are the page's entry points, and onDestroy unregisters it.
        bwCommunityProduct.registerHandlers(this);

        // 下拉刷新
        swipeLayout = view.findViewById(R.id.srl_order);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right after the reload is issued; load progress is shown
                // by the web view's own progress bar.
                bwCommunityProduct.reload();
                swipeLayout.setRefreshing(false);
            }
        });

    }

    @JsHandler
    public void addImagesandroid(String data, JsCallback callback) {
        // Stored before the permission check so the picked image can reach this page call whether
        // the pick starts now or after the permission dialog.
        jsCallback = callback;
        // Missing permission is requested with code 1 and onRequestPermissionsResult resumes the
        // pick on grant; the "community" flag given to getPhoto is what onEvent filters on when
        // the image comes back.
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((MainActivity) activity).getPhoto("community", false, 0, 1);
        }
    }


    @JsHandler
    public void contactCommunityAdministrator(String data, JsCallback callback) {
        // The page sends JSON with accId, name and img; these fill the EstateActivity extras, and
        // the one-to-one unread count for accId is cleared.
        JSONObject msg = JSON.parseObject(data);
        Intent intent = new Intent(activity, EstateActivity.class);
        intent.putExtra("contactId", msg.getString("accId"));/** 联系人账号， */
        intent.putExtra("nickName", msg.getString("name"));/** 联系人名字， */
        intent.putExtra("imgPic", msg.getString("img"));/** 联系人头像， */
        startActivity(intent);
        NIMClient.getService(MsgService.class).clearUnreadCount(msg.getString("accId"), SessionTypeEnum.P2P);
    }

    @JsHandler
    public void getCamera(String data, JsCallback callback) {
        // Same flow as addImagesandroid, including request code 1.
        jsCallback = callback;
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((MainActivity) activity).getPhoto("community", false, 0, 1);
        }
    }

    @JsHandler
    public void changeCamera(String data, JsCallback callback) {
        jsCallback = callback;
        // Only the popup's delete action answers the page, with the string "delete".
        showPhotoPopup();
    }

    @JsHandler
    public void contactBuyer(String data, JsCallback callback) {
        // Uses the same JSON keys as contactCommunityAdministrator but opens NewChatActivity
        // through a bundle that also sets showBottom to "0".
        JSONObject msg = JSON.parseObject(data);
        Intent intent = new Intent(activity, NewChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contactId", msg.getString("accId"));/** 联系人账号， */
        bundle.putString("nickName", msg.getString("name"));/** 联系人名字， */
        bundle.putString("imgPic", msg.getString("img"));/** 联系人头像， */
        bundle.putString("showBottom", "0");
        intent.putExtras(bundle);
        startActivity(intent);
        NIMClient.getService(MsgService.class).clearUnreadCount(msg.getString("accId"), SessionTypeEnum.P2P);
    }

    @JsHandler
    public void updateEdit(String data, JsCallback callback) {
        // Leaves the edit page by stepping back in web history; the toolbar title is not changed
        // here.
        bwCommunityProduct.goBack();
    }

    @JsHandler
    public void getCameraNoCrop(String data, JsCallback callback) {
        jsCallback = callback;
        if (PermissionUtils.lacksPermissions(getActivity(), CommonUtil.PHOTO_PERMISSION)) {
            // Uses request code 2, though onRequestPermissionsResult makes the same getPhoto call
            // for either code.
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 2);
        } else {
            ((MainActivity) activity).getPhoto("community", false, 0, 1);
        }
    }

    @JsHandler
    public void autoGoback(String data, JsCallback callback) {
        KeyboardUtil.hideSoftInput(activity);
        // Posts the page's callback object itself as a bus event before stepping back.
        Bus.getDefault().post(callback);
        bwCommunityProduct.goBack();
    }

    @JsHandler
    public void toCommunity(String data, JsCallback callback) {

        // Always loads community.html whatever the user type, with the same parameters as
        // onViewCreated.
        myUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams("community.html",
                "ShopManageId", String.valueOf(AppPreferences.getShopManageId()), "shopMemberAccId", AppPreferences.getAccid(), "communityId", String.valueOf(communityId), "accessToken", AppPreferences.getAccessToken(), "appKey", AppPreferences.getAppKey()));
        bwCommunityProduct.loadUrl(myUrl);
        // Drops earlier pages from the web history so back cannot return into them; from
        // community.html back pops the fragment.
        bwCommunityProduct.clearHistory();
    }

    @JsHandler
    public void updatePage(String data, JsCallback callback) {
        bwCommunityProduct.reload();
    }


    void showPhotoPopup() {
        // The listener fires on the delete choice; jsCallback must already have been set by
        // changeCamera.
        DeletePhotoPopup deletePhotoPopup = new DeletePhotoPopup(activity, new DeletePhotoPopup.DeletePhotoListener() {
            @Override
            public void onDeletePhoto() {
                jsCallback.onCallBack("delete");
            }
        });

        // The popup resizes for the soft keyboard and is anchored on the decor view at the bottom
        // centre of the whole window.
        deletePhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        deletePhotoPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // One denied permission marks the whole request as denied. An empty result array counts as
        // denied.
        permissionGranted = grantResults.length > 0;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
            }
        }

        // On denial nothing resumes, and jsCallback stays stored until another page call replaces
        // it. Both request codes lead to the same photo call.
        if (permissionGranted) {
            if (requestCode == 1) {
                ((MainActivity) activity).getPhoto("community", false, 0, 1);
            } else {
                ((MainActivity) activity).getPhoto("community", false, 0, 1);
            }
        }

    }

    @BusReceiver
    public void onEvent(UpdateResultBean bean) {
        // Results posted with any other flag are ignored here.
        if (!TextUtils.equals(bean.flag, "community")) {
            return;
        }

        // Null until a photo-related page call has stored one.
        if (jsCallback != null) {
            jsCallback.onCallBack(bean.imageHttp);
        }
        Log.e("tag", bean.imageHttp);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerHandlers in onViewCreated.
        bwCommunityProduct.unRegisterHandlers();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Both start pages match this test, since home_community.html contains community.html, so
        // back from either hides the keyboard and pops the fragment.
        if (bwCommunityProduct == null || bwCommunityProduct.getUrl().contains("community.html")) {
            KeyboardUtil.hideSoftInput(activity);
            pop();
        } else {
            WebBackForwardList history = bwCommunityProduct.copyBackForwardList();
            // URL of the page goBack will show: the previous history entry, or the current URL
            // when already at index 0. E.g. with history community, shelvesChoice, editGoods at
            // index 2, backUrl is the shelvesChoice URL and the title becomes the community name.
            String backUrl = history.getCurrentIndex() > 0 ? history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl() : bwCommunityProduct.getUrl();
            bwCommunityProduct.goBack();
            // Only these four pages get a title here; for any other page the title stays until
            // onReceivedTitle sets it.
            if (backUrl.contains("shelvesChoice.html") || backUrl.contains("buyersList.html")) {
                toolTitle.setText(communityName);
            } else if (backUrl.contains("editGoods.html") || backUrl.contains("setPricing.html")) {
                toolTitle.setText(getString(R.string.select_good_shelf));
            }
        }
        // Back is always consumed, whether the web view stepped back or the fragment was popped.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The toolbar arrow follows the same back rules as the system back key.
                onBackPressedSupport();
                break;
        }
    }
}
