/*
 * Lets the user pick between a commodity provider and a service provider before entering store
 * details. Tapping either row sets the radio buttons, text colours and icons for that choice and
 * records it in serviceORCommodity. The next button reads that field and opens StoreInfoFragment
 * with an isStore flag, or shows a toast if nothing is picked. Back, from the icon or the system
 * key, restores the default icons and pops this screen.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.ToastUtil;

/**
 * 选择用户类型Fragment
 */

public class UserTypeSelectFragment extends BaseFragment implements View.OnClickListener {

    public ImageView img_commodityProvider;
    public ImageView img_serviceProvider;
    private RadioButton commodityRadio;
    private RadioButton serviceRadio;
    private Button nextButton;
    public ImageView img_backRegister;
    /**
     * -1 means nothing is picked yet, 0 means commodity provider and 1 means service provider.
     * onClick sets it to 0 or 1, and the next button will not continue while it is still -1.
     */
    public int serviceORCommodity = - 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img_commodityProvider = (ImageView) view.findViewById(R.id.iv_commodity_provider);
        img_serviceProvider = (ImageView) view.findViewById(R.id.iv_service_provider);
        nextButton = (Button) view.findViewById(R.id.btn_nextStep);
        img_backRegister = (ImageView) view.findViewById(R.id.img_back_register);
        commodityRadio = (RadioButton) view.findViewById(R.id.rb_commodity_provider);
        serviceRadio = (RadioButton) view.findViewById(R.id.rb_service_provider);

        // The listeners sit on the whole rl_ rows, not on the radio buttons. onClick therefore
        // sets both radios itself, checking one and clearing the other, so only one stays chosen.
        view.findViewById(R.id.rl_commodity_provider).setOnClickListener(this);
        view.findViewById(R.id.rl_service_provider).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        img_backRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_commodity_provider:
                commodityRadio.setChecked(true);
                serviceRadio.setChecked(false);
                // The chosen option gets color_fff5523a and the other gets color_ff707070. The
                // service branch below swaps the pair.
                commodityRadio.setTextColor(getResources().getColor(R.color.color_fff5523a));
                serviceRadio.setTextColor(getResources().getColor(R.color.color_ff707070));
                img_commodityProvider.setImageResource(R.mipmap.commodity_provider);
                img_serviceProvider.setImageResource(R.mipmap.service_no_provider);
                nextButton.setFocusable(true);
                nextButton.setClickable(true);
                serviceORCommodity = 0;
                break;
            case R.id.rl_service_provider:
                commodityRadio.setChecked(false);
                serviceRadio.setChecked(true);
                commodityRadio.setTextColor(getResources().getColor(R.color.color_ff707070));
                serviceRadio.setTextColor(getResources().getColor(R.color.color_fff5523a));
                img_commodityProvider.setImageResource(R.mipmap.commodity_no_provider);
                img_serviceProvider.setImageResource(R.mipmap.service_provider);
                nextButton.setFocusable(true);
                nextButton.setClickable(true);
                serviceORCommodity = 1;
                break;
            case R.id.btn_nextStep:
                if (serviceORCommodity != - 1) {
                    StoreInfoFragment storeInfoFragment = new StoreInfoFragment();
                    Bundle bundle = new Bundle();
                    // For example, a commodity pick (0) gives isStore true and a service pick (1)
                    // gives false. StoreInfoFragment receives the flag in its arguments.
                    bundle.putBoolean("isStore", serviceORCommodity == 0 ? true : false);
                    storeInfoFragment.setArguments(bundle);
                    start(storeInfoFragment);
                } else {
                    ToastUtil.showToast(getString(R.string.choose_store_type));
                }
                break;
            case R.id.img_back_register:
                // Resets the icons to the default pair (commodity highlighted, service not) before
                // popping. onBackPressedSupport does the same, so both back paths leave the same
                // images.
                img_serviceProvider.setImageResource(R.mipmap.service_no_provider);
                img_commodityProvider.setImageResource(R.mipmap.commodity_provider);
                pop();
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        img_serviceProvider.setImageResource(R.mipmap.service_no_provider);
        img_commodityProvider.setImageResource(R.mipmap.commodity_provider);
        pop();
        // Returning true marks the back press as consumed here.
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_userid_select;
    }

}
