/*
 * Lets the seller edit the shop's customer-service phone number. The field starts with the number
 * stored in AppPreferences, and a text watcher keeps it limited to what CommonUtil.numberFilter
 * allows. Save sends the number to ShopApi.shopSetting together with the stored shop name. Only a
 * reply whose "result" is true updates preferences, returns the number to the previous fragment
 * and closes this screen. Any other reply shows the server's "msg" and leaves the screen open.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

public class EditServiceTelFragment extends BaseFragment implements View.OnClickListener {


    private ImageView ivBack;
    private TextView toolTitle;
    private TextView rightText;
    public EditText et_inputCustomerServiceTel;

    public static EditServiceTelFragment newInstance() {
        return new EditServiceTelFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_edit_service_tel;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        toolTitle = (TextView) view.findViewById(R.id.tool_title);
        rightText = (TextView) view.findViewById(R.id.right_text);
        et_inputCustomerServiceTel = (EditText) view.findViewById(R.id.et_inputCustomerServiceTel);

        rightText.setVisibility(View.VISIBLE);
        toolTitle.setText(getString(R.string.change_phone));
        rightText.setText(getString(R.string.save));
        // Prefilled from the stored value, so pressing save without editing resends the current
        // number.
        et_inputCustomerServiceTel.setText(AppPreferences.getCustomerServiceNumber());

        // Strip any characters that are not allowed in a phone number
        et_inputCustomerServiceTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is replaced only when it differs from its filtered form. The setText below
                // fires this watcher again, but by then the text already equals its filtered form,
                // so the condition fails and the recursion stops after one extra pass.
                if (!TextUtils.equals(et_inputCustomerServiceTel.getText().toString(), CommonUtil.numberFilter(et_inputCustomerServiceTel.getText().toString()))) {
                    et_inputCustomerServiceTel.setText(CommonUtil.numberFilter(et_inputCustomerServiceTel.getText().toString()));
                    // setText resets the cursor, so it is moved to the end of the new text.
                    // Filtering the already filtered text again gives the same length.
                    et_inputCustomerServiceTel.setSelection(CommonUtil.numberFilter(et_inputCustomerServiceTel.getText().toString()).length());

                    ToastUtil.showToast(getString(R.string.input_illegal_character));
                }
            }
        });

        ivBack.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the screen without sending anything, so unsaved edits are dropped.
                pop();
                break;
            case R.id.right_text:
                // Only an exact empty string is rejected. Input that filters down to other
                // characters is still sent.
                if (TextUtils.equals(et_inputCustomerServiceTel.getText().toString(), "")) {
                    ToastUtil.showToast(getString(R.string.empty_phone));
                } else {
                    final String serviceTel = et_inputCustomerServiceTel.getText().toString();
                    // The shop name comes from preferences rather than the screen, so this request
                    // carries whatever name was last saved. The remaining arguments are passed as
                    // empty strings.
                    ShopApi.shopSetting("", "", AppPreferences.getShopName(),
                            serviceTel, "", "",
                            "", "", new Action1<JSONObject>() {
                                @Override
                                public void call(JSONObject jsonObject) {
                                    if (jsonObject.getBoolean("result")) {
                                        // The stored value and the bundle both use the number that
                                        // was sent. Edits made while the request was pending are
                                        // not saved.
                                        AppPreferences.setCustomerServiceNumber(serviceTel);
                                        // The keyboard is hidden before pop(), while this
                                        // fragment's activity is still the one showing it.
                                        KeyboardUtil.hideSoftInput(activity);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("store_tel", serviceTel);
                                        // The previous fragment gets result code 400 with the new
                                        // number under "store_tel".
                                        setFragmentResult(400, bundle);
                                        pop();
                                        ToastUtil.showToast(getString(R.string.modify_success));

                                    } else {
                                        // On failure the server's "msg" text is shown and the
                                        // screen stays open, so the user can retry.
                                        ToastUtil.showToast(jsonObject.get("msg").toString());
                                    }
                                }
                            });
                }
                break;

            default:
                break;
        }
    }
}
