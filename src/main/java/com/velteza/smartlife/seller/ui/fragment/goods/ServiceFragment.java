/*
 * Shows the community service shelf as the web page home_shelves.html, keyed by the shop manage
 * id, with the app key, access token and device=android. It reuses the layout and view ids of the
 * product shelf but hides the add button. Reloads come from a pull-to-refresh, the updatePage
 * handler, a JsCallback posted on the bus, or result 2000 from a child screen. Page handlers can
 * open the edit screen or switch tabs through the parent, so the parent must be a MainFragment.
 */
package com.velteza.smartlife.seller.ui.fragment.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.EditGoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.HtmlPaths;
import com.velteza.smartlife.seller.view.MySwipLayout;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.bridgewebview.JsCallback;
import com.velteza.smartlife.seller.view.bridgewebview.JsHandler;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

/**
 * 社区商铺商品
 */

public class ServiceFragment extends BaseFragment implements View.OnClickListener {


    public BridgeWebView bw_service;
    public ImageView addService;
    private String pageUrl;
    private MySwipLayout swipeLayout;

    public static ServiceFragment newInstance() {
        ServiceFragment fragment = new ServiceFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ids bw_goods and add_good come from the shared fragment_goods layout.
        bw_service = (BridgeWebView) view.findViewById(R.id.bw_goods);
        addService = (ImageView) view.findViewById(R.id.add_good);
        // The add button is hidden and gets no listener, which is why onClick has nothing to
        // handle.
        addService.setVisibility(View.GONE);
        swipeLayout = (MySwipLayout) view.findViewById(R.id.srl_order);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        // Unlike the product shelf, this web view is also given the swipe layout.
        bw_service.setViewGroup(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bw_service.reload();
                // The spinner stops as soon as reload is called, not when loading ends.
                swipeLayout.setRefreshing(false);
            }
        });
        loadBase();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any screen finishing with 2000 reloads the page; the request code is not checked.
        if (resultCode == 2000) bw_service.reload();
    }

    @JsHandler
    public void updatePage(String data, JsCallback jsCallback) {
        bw_service.reload();
    }

    /**
     * Switches the parent MainFragment's bottom bar to the item at index 3.
     */
    @JsHandler
    public void joinInCommunity(String data, JsCallback jsCallback) {
        ((MainFragment) getParentFragment()).bottomBar.setCurrentItem(3);
    }

    /*
    添加完成后跳转
     */
    @JsHandler
    public void autoGoback(String data, JsCallback jsCallback) {
        // Navigates back in the web history; the fragment stays open.
        bw_service.goBack();
    }

    /*
    编辑商品自动超链接
     */
    @JsHandler
    public void toLinkUrlByAndroid(String data, JsCallback jsCallback) {
        // The page's data string goes to the edit screen under "htmlData", started through the
        // parent with request code 200.
        Bundle args = new Bundle();
        args.putString("htmlData", data);
        ((MainFragment) getParentFragment()).startForResult(EditGoodsFragment.newInstance(args), 200);
    }

    @Override
    public void onClick(View v) {
    }

    public void loadBase() {
        // The shop manage id is turned into a string with String.valueOf before it is added as a
        // query parameter.
        pageUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams("home_shelves.html",
                "shopManageId", String.valueOf(AppPreferences.getShopManageId()), "appKey", AppPreferences.getAppKey(),
                "accessToken", AppPreferences.getAccessToken(), "device", "android"));
        bw_service.loadUrl(pageUrl);
        bw_service.registerHandlers(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handlers registered in loadBase.
        bw_service.unRegisterHandlers();
    }

    /**
     * Any JsCallback posted on the bus reloads this page, whatever its contents.
     */
    @BusReceiver

    public void onEvent(JsCallback jsCallback) {
        bw_service.reload();
    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_goods;
    }

}
