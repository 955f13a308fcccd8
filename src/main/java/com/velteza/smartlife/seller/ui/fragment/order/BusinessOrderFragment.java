/*
 * Shows the business order list as a local HTML page inside a bridge web view, wrapped in a
 * pull-to-refresh layout. onViewCreated wires up the progress client and the refresh layout, then
 * calls loadBase, which builds the page URL from stored shop and account values, loads it and
 * registers this fragment's JsHandler methods for the page to call. The page can open a chat, go
 * back, reload or open the goods editor through the parent fragment, and an editor result of 2000
 * or 1002 reloads the page. Reloads reuse the loaded page; only loadBase rebuilds the URL.
 */
package com.velteza.smartlife.seller.ui.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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

public class BusinessOrderFragment extends BaseFragment implements MySwipLayout.ChildScrollUpCallback {
    public BridgeWebView bw_order;
    public String type;
    public String orderSn;
    private MySwipLayout swipeLayout;
    private String pageUrl;
    /**
     * Drives the web view's own progress bar: it is hidden once loading reaches 100, otherwise
     * shown again if it was hidden and set to the current percentage, so a reload after a finished
     * load brings the bar back.
     */
    WebChromeClient progressChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                bw_order.mProgressBar.setVisibility(View.GONE);
            } else {
                if (bw_order.mProgressBar.getVisibility() == View.GONE) {
                    bw_order.mProgressBar.setVisibility(View.VISIBLE);
                }
                bw_order.mProgressBar.setProgress(newProgress);
            }
        }
    };

    public static BusinessOrderFragment newInstance() {
        return new BusinessOrderFragment();
    }

    /**
     * Any scrollY above 0 means the page is scrolled down, so a downward swipe scrolls the page
     * instead of starting a refresh; pull-to-refresh fires only at the very top.
     */
    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        return bw_order.getScrollY() > 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bw_order = (BridgeWebView) view.findViewById(R.id.bw_order);
        bw_order.setWebChromeClient(progressChromeClient);
        swipeLayout = (MySwipLayout) view.findViewById(R.id.srl_order);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        swipeLayout.setmCanChildScrollUpCallback(this);
        // The spinner is dismissed right after the reload starts, so loading progress shows only
        // in the web view's progress bar.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bw_order.reload();
                swipeLayout.setRefreshing(false);
            }
        });
        loadBase();
    }

    public void loadBase() {
        // Builds the query string for order_business.html with the shop id, state all, page 1 and
        // the account, app key and token read from preferences at call time, so calling loadBase
        // again picks up changed credentials.
        pageUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams("order_business.html", "shopManageId", String.valueOf(AppPreferences.getShopManageId()), "state", "all", "page", "1", "accid", AppPreferences.getAccid(), "appKey", AppPreferences.getAppKey(), "accessToken", AppPreferences.getAccessToken(), "device", "android"));
        bw_order.loadUrl(pageUrl);
        // Registered after loadUrl; from here the JsHandler methods below can be called from the
        // page through this fragment.
        bw_order.registerHandlers(this);
    }

    @JsHandler
    public void contactBuyer(String data, JsCallback jsCallback) {
        ChatLauncher.toChat(data, activity);
    }

    @JsHandler
    public void autoGoback(String data, JsCallback jsCallback) {
        bw_order.goBack();
    }

    @JsHandler
    public void updatePage(String data, JsCallback jsCallback) {
        bw_order.reload();
    }

    /**
     * Passes the page's raw data string to the goods editor under the key htmlData; the parent
     * must be a MainFragment or the cast throws, and 700 is the request code.
     */
    @JsHandler
    public void toLinkUrlByAndroid(String data, JsCallback jsCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("htmlData", data);
        ((MainFragment) getParentFragment()).startForResult(EditGoodsFragment.newInstance(bundle), 700);
    }

    /**
     * Result code 2000 or 1002 reloads the current page whatever the request code; any other
     * result code leaves the page as it is.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == 2000 || resultCode == 1002) {
            bw_order.reload();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_order;
    }

}
