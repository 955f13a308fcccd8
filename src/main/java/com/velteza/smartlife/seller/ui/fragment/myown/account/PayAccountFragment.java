/*
 * Sets up the toolbar and the account views, then asks the server through ShopApi.judgePayType
 * which account type is bound. The icon, label and next button change only when the reply has
 * result true and non-empty content. The back arrow pops this fragment. Next opens
 * MoneyCodeFragment through startWithPop, which removes this fragment as it goes, so going back
 * from the code skips this screen.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.MoneyCodeFragment;
import com.velteza.smartlife.seller.util.ShopApi;

import rx.functions.Action1;

/**
 * Shown in place of BindAccountFragment once the first collection account has been chosen: it
 * shows the account type now set, and "next" goes on to the payment code that asked for it.
 */
public class PayAccountFragment extends BaseFragment implements View.OnClickListener {

    private ImageView payIcon;
    private TextView payTypeText;
    private TextView nextButton;

    public static PayAccountFragment newInstance() {
        return new PayAccountFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pay;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tool_title)).setText(getString(R.string.credit_account));
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        payIcon = (ImageView) view.findViewById(R.id.iv_pay_icon);
        payTypeText = (TextView) view.findViewById(R.id.tv_pay_type);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        ShopApi.judgePayType(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                if (json.getBoolean("result") && !TextUtils.isEmpty(json.getString("content"))) {
                    // Content "weChat" selects the wx icon and weixin label; any other non-empty
                    // content gets the zfb icon and zhifubao label.
                    boolean isWx = TextUtils.equals(json.getString("content"), "weChat");
                    payIcon.setImageResource(isWx ? R.mipmap.momeny_img_wx : R.mipmap.momeny_img_zfb);
                    payTypeText.setText(getString(isWx ? R.string.weixin : R.string.zhifubao));
                    // The button is made visible only here; on a false result or empty content it
                    // stays as the layout sets it.
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.tv_next:
                startWithPop(MoneyCodeFragment.newInstance());
                break;
        }
    }
}
