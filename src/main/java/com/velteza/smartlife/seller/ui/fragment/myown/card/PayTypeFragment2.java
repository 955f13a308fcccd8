/*
 * Shows which payout account type the shop currently has, WeChat or Alipay, and lets the user
 * change it. On view creation it asks the server through ShopApi.judgePayType. A successful
 * answer's content string decides the icon and label and is kept in payType. Tapping the type row
 * opens BindAccountFragment for a result, and the isWx flag it returns updates both the display
 * and payType.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.BindAccountFragment;
import com.velteza.smartlife.seller.util.ShopApi;

import rx.functions.Action1;

/**
 * 支付方式
 */

public class PayTypeFragment2 extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private ImageView payIcon;
    private TextView payTypeText;
    private TextView nextButton;

    /**
     * Server spelling of the current type, "weChat" or "aliPay". It is null until the first query
     * succeeds or a result comes back.
     */
    private String payType;

    public static PayTypeFragment2 newInstance() {
        return new PayTypeFragment2();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.re_type).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tool_title);
        titleView.setText(getString(R.string.credit_account));
        payIcon = (ImageView) view.findViewById(R.id.iv_pay_icon);
        payTypeText = (TextView) view.findViewById(R.id.tv_pay_type);
        nextButton = (TextView) view.findViewById(R.id.tv_next);

        loadPayType();
    }

    private void loadPayType() {
        ShopApi.judgePayType(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                // Any content other than "weChat" is shown as Alipay. The next button appears only
                // once a type has been received.
                if (json.getBoolean("result")) {
                    showPayType(TextUtils.equals(json.getString("content"), "weChat"));
                    payType = json.getString("content");
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showPayType(boolean isWx) {
        if (isWx) {
            payIcon.setImageResource(R.mipmap.momeny_img_wx);
            payTypeText.setText(getString(R.string.weixin));
        } else {
            payIcon.setImageResource(R.mipmap.momeny_img_zfb);
            payTypeText.setText(getString(R.string.zhifubao));
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_type:
                // Passes the current type so the bind screen can preselect it. Request code 100
                // identifies the answer in onFragmentResult.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDrawals", false);
                bundle.putString("currentPayType", payType);
                bundle.putBoolean("isFirst", false);
                startForResult(BindAccountFragment.newInstance(bundle), 100);
                break;
            case R.id.iv_back:
                pop();
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null bundle leaves the display unchanged. Otherwise the isWx boolean is mapped back to
        // the server spelling, true to "weChat" and false to "aliPay".
        if (data != null) {
            showPayType(data.getBoolean("isWx"));
            payType = data.getBoolean("isWx") ? "weChat" : "aliPay";
        }
    }

}
