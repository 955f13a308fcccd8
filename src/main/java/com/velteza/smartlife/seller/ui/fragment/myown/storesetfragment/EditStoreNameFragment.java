/*
 * Lets the seller rename the shop. The field is prefilled from AppPreferences and limited by an
 * InputTypeFilter plus a 20-character cap. Save sends only the name through ShopApi.shopSetting. A
 * reply whose "result" is true stores the name, returns it to the previous fragment and closes the
 * screen. Any other reply shows the server's "msg".
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.InputTypeFilter;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

public class EditStoreNameFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView toolTitle, rightText;
    public EditText et_inputStoreName;

    public static EditStoreNameFragment newInstance() {
        return new EditStoreNameFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_editstorename;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        toolTitle = (TextView) view.findViewById(R.id.tool_title);
        rightText = (TextView) view.findViewById(R.id.right_text);
        et_inputStoreName = (EditText) view.findViewById(R.id.et_inputStoreName);

        rightText.setVisibility(View.VISIBLE);
        toolTitle.setText(getString(R.string.change_store_name));
        rightText.setText(getString(R.string.save));
        et_inputStoreName.setText(AppPreferences.getShopName());
        // Filters act only on later edits. A stored name already longer than 20 characters stays
        // in full until the user changes it.
        et_inputStoreName.setFilters(new InputFilter[]{new InputTypeFilter(activity, 0),
                new InputFilter.LengthFilter(20)});

        ivBack.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaving by the back icon sends nothing and keeps the old name.
                pop();
                break;
            case R.id.right_text:
                // Only a completely empty field is refused. A name of spaces still goes to the
                // server.
                if (TextUtils.equals(et_inputStoreName.getText().toString(), "")) {
                    ToastUtil.showToast(getString(R.string.empty_store_name));
                } else {
                    final String shopName = et_inputStoreName.getText().toString();
                    // The name is the only non-empty field in this request.
                    ShopApi.shopSetting("", "", shopName,
                            "", "", "",
                            "", "", new Action1<JSONObject>() {
                                @Override
                                public void call(JSONObject jsonObject) {
                                    if (jsonObject.getBoolean("result")) {
                                        // The stored name is updated here because
                                        // EditServiceTelFragment reads it from preferences and
                                        // resends it with every phone change.
                                        AppPreferences.setShopName(shopName);
                                        KeyboardUtil.hideSoftInput(activity);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("store_name", shopName);
                                        // The previous fragment gets result code 500 with the new
                                        // name under "store_name".
                                        setFragmentResult(500, bundle);
                                        pop();
                                        ToastUtil.showToast(getString(R.string.modify_success));

                                    } else {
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
