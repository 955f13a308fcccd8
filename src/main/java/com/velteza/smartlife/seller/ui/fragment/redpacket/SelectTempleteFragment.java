/*
 * Shows four red-packet templates, each with a radio button and an image. The starting choice
 * comes from the "templateType" argument. Tapping a template image checks its radio button,
 * returns its number (1 to 4) under "tempType" with result code 1, and pops this screen.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;

public class SelectTempleteFragment extends BaseFragment {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_text)
    TextView rightText;
    @BindView(R.id.rb_temp_one)
    RadioButton rbTempOne;
    @BindView(R.id.iv_temp_one)
    ImageView ivTempOne;
    @BindView(R.id.rb_temp_two)
    RadioButton rbTempTwo;
    @BindView(R.id.iv_temp_two)
    ImageView ivTempTwo;
    @BindView(R.id.rb_temp_three)
    RadioButton rbTempThree;
    @BindView(R.id.iv_temp_three)
    ImageView ivTempThree;
    @BindView(R.id.rb_temp_four)
    RadioButton rbTempFour;
    @BindView(R.id.iv_temp_four)
    ImageView ivTempFour;
    /**
     * Set from the "templateType" argument. It is 0 when the key is absent, and 0 displays as the
     * fourth template.
     */
    private int templateType;
    public static SelectTempleteFragment newInstance(Bundle bundle) {
        SelectTempleteFragment fragment = new SelectTempleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only while the fragment is attached, and they must have been supplied
        // through newInstance.
        if (isAdded()) {
            templateType = getArguments().getInt("templateType");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_templete;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle.setText(getString(R.string.sent_template));
        // Passing false shows the initial choice without sending a result or popping.
        selectTemplate(templateType,false);
    }

    @OnClick({R.id.iv_back, R.id.iv_temp_one, R.id.iv_temp_two, R.id.iv_temp_three, R.id.iv_temp_four})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;

            case R.id.iv_temp_one:
                selectTemplate(1,true);
                break;
            case R.id.iv_temp_two:
                selectTemplate(2,true);
                break;
            case R.id.iv_temp_three:
                selectTemplate(3,true);
                break;
            case R.id.iv_temp_four:
                selectTemplate(4,true);
                break;

        }
    }

    /**
     * Unchecks all four buttons before checking one, so only one is ever checked. The else branch
     * takes every value other than 1 to 3, so 0 or 7 checks the fourth button.
     */
    private void selectTemplate(int tempType,boolean needSendResult) {//需要发送结果
        rbTempOne.setChecked(false);
        rbTempTwo.setChecked(false);
        rbTempThree.setChecked(false);
        rbTempFour.setChecked(false);
        if (tempType == 1) {
            rbTempOne.setChecked(true);
        } else if (tempType == 2) {
            rbTempTwo.setChecked(true);
        } else if (tempType == 3) {
            rbTempThree.setChecked(true);
        } else {
            rbTempFour.setChecked(true);
        }
        if(needSendResult){
            Bundle bundle = new Bundle();
            bundle.putInt("tempType", tempType);
            // Result code 1 carries the number under "tempType", not the "templateType" input key.
            // pop follows at once, so each tap on a template closes the screen.
            setFragmentResult(1, bundle);
            pop();
        }

    }
}
