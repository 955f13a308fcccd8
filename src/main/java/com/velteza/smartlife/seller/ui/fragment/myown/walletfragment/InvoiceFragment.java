/*
 * Collects invoice details for the current seller account, submits them as an invoice log request,
 * and then opens the payment screen with the identifier the server returns. The title radio
 * buttons decide whether the unit-name and recognition-number inputs are shown and required. The
 * submit click checks the phone first, then the receiver fields, then the title fields, and stops
 * at the first failure with a single toast. The close icon only hides the express-cost banner, and
 * both the back icon and system back pop this fragment.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

public class InvoiceFragment extends BaseFragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.iv_closeExpressCost)
    ImageView ivCloseExpressCost;
    @BindView(R.id.rb_personal)
    RadioButton rbPersonal;
    @BindView(R.id.rb_unit)
    RadioButton rbUnit;
    @BindView(R.id.et_inputUnitInfo)
    EditText etInputUnitInfo;
    @BindView(R.id.et_inputRecognitionNum)
    EditText etInputRecognitionNum;
    @BindView(R.id.et_taker)
    EditText etTaker;
    @BindView(R.id.et_takerTel)
    EditText etTakerTel;
    @BindView(R.id.et_takerAddress)
    EditText etTakerAddress;
    @BindView(R.id.tv_invoice)
    TextView tvInvoice;
    @BindView(R.id.rl_expressCost)
    RelativeLayout rlExpressCost;
    @BindView(R.id.rg_invoiceTitle)
    RadioGroup rgInvoiceTitle;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle.setText(getResources().getString(R.string.invoicing));
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_invoice;
    }


    @OnClick({R.id.iv_closeExpressCost, R.id.tv_invoice,R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_closeExpressCost:
                rlExpressCost.setVisibility(View.GONE);
                break;
            case R.id.tv_invoice:
                // The phone check runs before the general empty check, so an empty or malformed
                // number always gives the mobile-number toast, never the receiver toast.
                if (TextUtils.isEmpty(etTakerTel.getText().toString()) || !CommonUtil.isMobileNo(etTakerTel.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.correct_mobile));
                    return;
                }
                if (TextUtils.isEmpty(etTaker.getText().toString()) || TextUtils.isEmpty(etTakerTel.getText().toString()) ||
                        TextUtils.isEmpty(etTakerAddress.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.correct_check_taker));
                    return;
                }
                // The unit fields are required only when the personal button is unchecked; with
                // personal checked, whatever text the hidden inputs still hold is sent anyway.
                if (!rbPersonal.isChecked()) {
                    if (TextUtils.isEmpty(etInputUnitInfo.getText().toString()) ||
                            TextUtils.isEmpty(etInputRecognitionNum.getText().toString())) {
                        ToastUtil.showToast(getString(R.string.correct_invoice_title));
                        return;
                    }
                }
                // The invoice type is 1 when personal is checked and 2 otherwise; all field text
                // is sent as typed, without trimming.
                ShopApi.createShopInvoiceLog(AppPreferences.getAccid(),(rbPersonal.isChecked() ? 1 : 2),
                        etTaker.getText().toString(), etTakerTel.getText().toString(),etTakerAddress.getText().toString(),
                        etInputUnitInfo.getText().toString(), etInputRecognitionNum.getText().toString(), new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                // On success the response's content string becomes paySn, sent
                                // alongside payType 10 and the payCount value below to the payment
                                // screen.
                                if (jsonObject.getBoolean("result")) {
                                    Bundle bundle=new Bundle();
                                    bundle.putInt("payType",10);
                                    bundle.putString("paySn",jsonObject.getString("content"));
                                    bundle.putString("payCount","");
                                    start(PayTypeFragment.newInstance(bundle));
                                }else {
                                    // On failure the server's msg is shown and the form keeps its
                                    // input, so the user can correct it and submit again.
                                    ToastUtil.showToast(jsonObject.getString("msg"));
                                }
                            }
                        });
                break;
            case R.id.iv_back:
                onBackPressedSupport();
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true so the back press counts as handled once this fragment is popped.
        pop();
        return true;
    }

    /**
     * Only the button that became checked acts; an unchecked callback matches neither branch, so
     * each switch changes visibility once.
     */
    @OnCheckedChanged({R.id.rb_personal, R.id.rb_unit})
    public void OnCheckedChanged(CompoundButton view, boolean checked) {
        if (view.getId() == R.id.rb_personal && checked) {
            etInputUnitInfo.setVisibility(View.GONE);
            etInputRecognitionNum.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_unit && checked) {
            etInputUnitInfo.setVisibility(View.VISIBLE);
            etInputRecognitionNum.setVisibility(View.VISIBLE);
        }
    }
}
