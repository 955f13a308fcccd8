/*
 * Shows the merchant agreement as an HTML page inside the SDK WebView, for a screen hosted by
 * LoginMainActivity. The host activity is captured in onAttach. onViewCreated then configures the
 * WebView, loads the page and hands the back arrow to the activity's shared click listener.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.util.HtmlFileUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 商家协议页面
 */
public class AgreementFragment extends Fragment {

    private ImageView backView;
    private TextView titleView;
    private WebView webView;
    private String lawUrl;

    private LoginMainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment; the
        // reference is needed later for its onClickListener.
        mainActivity = (LoginMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_law, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.bw_law);
        webView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //使能Javascript对象的运行
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // The static debugging switch exists only from KitKat (API 19) on, and it is turned on
        // only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A plain client keeps page navigation inside this view instead of handing links to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        // The file name is appended by plain concatenation, so the root value must already end
        // with its own separator.
        lawUrl = HtmlFileUtils.getHtmlRootDir() + "agreement.html";

        webView.loadUrl(lawUrl);

        titleView = (TextView) view.findViewById(R.id.tool_title);
        titleView.setText(getString(R.string.merchants_deal));
        backView = (ImageView) view.findViewById(R.id.iv_back);
        // Back clicks are handled by the activity's shared listener, not by this fragment.
        backView.setOnClickListener(mainActivity.onClickListener);
    }
}
