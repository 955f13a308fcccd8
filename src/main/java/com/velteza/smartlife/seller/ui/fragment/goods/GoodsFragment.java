/*
 * Shows the shop's product shelf as the web page shelves.html, with the account credentials and
 * device=android as query parameters. The page can be refreshed in four ways: a pull-to-refresh,
 * the updatePage handler, any JsCallback posted on the bus, or result code 2000 from a child
 * screen. Adding and editing products open AddGoodsFragment and EditGoodsFragment through the
 * parent fragment's startForResult with request code 200. This means the fragment only works while
 * its parent is a MainFragment.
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
 *
 */

public class GoodsFragment extends BaseFragment implements View.OnClickListener {

    public String goodsId;
    public String communityId;

    public BridgeWebView bw_goods;
    public ImageView addGood;
    private String pageUrl;
    private MySwipLayout swipeLayout;

    public static GoodsFragment newInstance() {
        GoodsFragment fragment = new GoodsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the result code is checked: any screen that finishes with 2000 triggers a reload,
        // whatever the request code was.
        if (resultCode == 2000) bw_goods.reload();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bw_goods = (BridgeWebView) view.findViewById(R.id.bw_goods);
        addGood = (ImageView) view.findViewById(R.id.add_good);
        addGood.setOnClickListener(this);
        swipeLayout = (MySwipLayout) view.findViewById(R.id.srl_order);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.yellow, R.color.red_main_bg);
        // The spinner is stopped right after reload is called rather than when the page finishes
        // loading.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bw_goods.reload();
                swipeLayout.setRefreshing(false);
            }
        });
        loadBase();

    }

    /*
    添加完成后跳转
     */
    @JsHandler
    public void autoGoback(String data, JsCallback jsCallback) {
        // Steps back in the web view's own history instead of closing the fragment.
        bw_goods.goBack();
    }

    @JsHandler
    public void updatePage(String data, JsCallback jsCallback) {
        bw_goods.reload();
    }

    /*
    编辑商品自动超链接
    */
    @JsHandler
    public void toLinkUrlByAndroid(String data, JsCallback jsCallback) {
        Bundle args = new Bundle();
        // The page's raw data string is handed to the edit screen under the "htmlData" key; the
        // cast to MainFragment fails if the parent is anything else.
        args.putString("htmlData", data);
        ((MainFragment) getParentFragment()).startForResult(EditGoodsFragment.newInstance(args), 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the bridge handlers that loadBase registered.
        bw_goods.unRegisterHandlers();
    }

    public void loadBase() {
        pageUrl = HtmlPaths.getHtmlPath(HtmlPaths.getHtmlWithParams("shelves.html",
                "shopMemberAccId", AppPreferences.getAccid(), "appKey", AppPreferences.getAppKey(),
                "accessToken", AppPreferences.getAccessToken(), "device", "android"));
        bw_goods.loadUrl(pageUrl);
        // Makes the @JsHandler methods callable from the loaded page.
        bw_goods.registerHandlers(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_goods;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // AddGoodsFragment finishes with result 2000, which onFragmentResult turns into a
            // reload.
            case R.id.add_good:
                ((MainFragment) getParentFragment()).startForResult(AddGoodsFragment.newInstance(), 200);
                break;
            default:
                break;
        }
    }


    /**
     * Any JsCallback posted on the bus reloads the shelf; the posted object itself is ignored.
     */
    @BusReceiver

    public void onEvent(JsCallback jsCallback) {
        bw_goods.reload();
    }
}
