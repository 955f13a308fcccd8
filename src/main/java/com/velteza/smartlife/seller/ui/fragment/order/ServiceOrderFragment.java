/*
 * Shows the service order list as a local HTML page in a bridge web view under a pull-to-refresh
 * layout, using the same layout and view ids as the business order screen. onViewCreated stops the
 * activity window from resizing for the keyboard, lowers the refresh spinner, wires up the
 * progress client and refresh callbacks, then calls loadBase to build the URL from stored shop and
 * account values, load it and register this fragment's JsHandler methods. The page can open a
 * chat, go back, reload or open the goods editor, and an editor result of 2000 or 1002 reloads the
 * page.
 */
package com.velteza.smartlife.seller.ui.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.EditGoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ChatLauncher;
import com.velteza.smartlife.seller.util.HtmlPaths;
import com.velteza.smartlife.seller.view.MySwipLayout;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.bridgewebview.JsCallback;
import com.velteza.smartlife.seller.view.bridgewebview.JsHandler;

public class ServiceOrderFragment extends BaseFragment implements MySwipLayout.ChildScrollUpCallback {

    public BridgeWebView bw_serviceOrder;
    public String orderSn;
    private MySwipLayout swipeLayout;
    private String pageUrl;

    /**
     * Hides the web view's progress bar at 100 and otherwise makes it visible again if needed and
     * sets it to the current percentage, so every reload shows fresh progress.
     */
    WebChromeClient progressChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                bw_serviceOrder.mProgressBar.setVisibility(View.GONE);
            } else {
                if (bw_serviceOrder.mProgressBar.getVisibility() == View.GONE) {
                    bw_serviceOrder.mProgressBar.setVisibility(View.VISIBLE);
                }
                bw_serviceOrder.mProgressBar.setProgress(newProgress);
            }
        }
    };

    public static ServiceOrderFragment newInstance() {
        return new ServiceOrderFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies to the host activity's whole window, not just this fragment: the layout is left
        // unchanged when the soft keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The id bw_order and the layout fragment_order are shared with the business order screen,
        // so any change to that layout affects both fragments.
        bw_serviceOrder = (BridgeWebView) view.findViewById(R.id.bw_order);
        bw_serviceOrder.setWebChromeClient(progressChromeClient);
        swipeLayout = (MySwipLayout) view.findViewById(R.id.srl_order);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        // The spinner starts 30dp and ends 60dp from the top, each converted to pixels for the
        // screen density; at density 2.0, for example, these are 60 and 120 pixels.
        swipeLayout.setProgressViewOffset(false, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reloadTask tag separates a swipe reload (fromrefresh) from one the page asks
                // for (fromUpdate); the spinner is then dismissed at once and only the progress
                // bar shows loading.
                Log.e("reloadTask","fromrefresh");
                bw_serviceOrder.reload();
                swipeLayout.setRefreshing(false);
            }
        });
        // Without this callback the layout cannot tell whether the web view is scrolled, so a
        // swipe could start a refresh while the page is scrolled down.
        swipeLayout.setmCanChildScrollUpCallback(this);
        loadBase();
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // A scrollY above 0 means the page is not at its top, so the swipe scrolls the page
        // instead of refreshing.
        return bw_serviceOrder.getScrollY() > 0;
    }

    @JsHandler
    public void contactBuyer(String data, JsCallback jsCallback) {
        ChatLauncher.toChat(data, activity);
    }

    @JsHandler
    public void autoGoback(String data, JsCallback jsCallback) {
        bw_serviceOrder.goBack();
    }

    @JsHandler
    public void updatePage(String data, JsCallback jsCallback) {
        Log.e("reloadTask","fromUpdate");
        bw_serviceOrder.reload();
    }

    @JsHandler
    public void toLinkUrlByAndroid(String data, JsCallback jsCallback) {
        // Passes the page's raw data string under the key htmlData; the parent must be a
        // MainFragment or the cast throws, and 700 is the request code.
        Bundle bundle = new Bundle();
        bundle.putString("htmlData", data);
        ((MainFragment) getParentFragment()).startForResult(EditGoodsFragment.newInstance(bundle), 700);
    }

    public void loadBase() {
        // Unlike the business list, this URL sends pageIndex rather than page and adds
        // orderStatusGlobal all; the credentials are read from preferences each time loadBase
        // runs.
        pageUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams("home_orderList.html", "shopManageId", String.valueOf(AppPreferences.getShopManageId()), "state", "all", "pageIndex", "1", "accid", AppPreferences.getAccid(), "orderStatusGlobal", "all", "accessToken", AppPreferences.getAccessToken(), "appKey", AppPreferences.getAppKey(), "device", "android"));
        bw_serviceOrder.loadUrl(pageUrl);
        // Registering after loadUrl makes the JsHandler methods above callable from the page
        // through this fragment.
        bw_serviceOrder.registerHandlers(this);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only the result code is checked: 2000 or 1002 reloads the page, and any other code,
        // including a cancelled editor, leaves the page untouched.
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == 2000 || resultCode == 1002) {
            bw_serviceOrder.reload();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_order;
    }
}
