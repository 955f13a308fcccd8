/*
 * Inflates the shared law layout, loads agreement.html from the HTML root directory into its
 * WebView and sets the toolbar title. The back arrow does nothing but finish the activity.
 */
package com.velteza.smartlife.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.HtmlFileUtils;

/**
 * Shows the merchant agreement, the local agreement.html of the HTML bundle, as AgreementFragment
 * does inside the login screen.
 */
public class ProtocalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_law);
        WebView webView = (WebView) findViewById(R.id.bw_law);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript and DOM storage are on so that the page's scripts and their local storage can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client makes this WebView load followed links itself.
        webView.setWebViewClient(new WebViewClient());
        // The root directory is joined to the file name with no separator, so getHtmlRootDir must
        // end with one.
        webView.loadUrl(HtmlFileUtils.getHtmlRootDir() + "agreement.html");

        ((TextView) findViewById(R.id.tool_title)).setText(getString(R.string.merchants_deal));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
