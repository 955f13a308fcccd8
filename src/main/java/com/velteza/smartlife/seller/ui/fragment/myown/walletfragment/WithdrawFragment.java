/*
 * Runs the withdrawal form for a shop member, sending money out through either the weChat or
 * aliPay channel. The boolean argument under "isWx" picks the channel. The available balance comes
 * from AppPreferences, and a TextWatcher keeps the amount field normalised while the user types.
 * Submitting checks the amount locally, then calls ShopApi.applyWithdrawForShopMember. After a
 * successful withdrawal the balance is fetched again and stored, and only then does
 * WithdrawSuccessFragment open. The host activity must be a MainActivity, because the call passes
 * the ps3 value of its passwordDialog.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.ActionCallback;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    public TextView tv_availableBalance;
    public TextView tv_wihtDrawalsAll;
    public TextView tv_submitWithDrawals;
    public EditText et_withDrawalsNumber;
    /**
     * Holds the "isWx" argument read in onCreateView. It is false when the argument is absent,
     * because Bundle.getBoolean defaults to false, so the aliPay channel is used.
     */
    private boolean isWechatMode;
    private final static String KEY = "isWx";

    public static WithdrawFragment newInstance(Bundle bundle) {
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The isAdded guard keeps getArguments from being called on a detached fragment. The
        // arguments must come from newInstance, or getBoolean would run on a null bundle.
        if (isAdded()) {
            isWechatMode = getArguments().getBoolean(KEY);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        tv_availableBalance = (TextView) view.findViewById(R.id.tv_availableBalance);
        tv_wihtDrawalsAll = (TextView) view.findViewById(R.id.tv_wihtDrawalsAll);
        tv_submitWithDrawals = (TextView) view.findViewById(R.id.tv_submitWithDrawals);
        et_withDrawalsNumber = (EditText) view.findViewById(R.id.et_withDrawalsNumber);
        // The stored balance has to be a numeric string, since Double.parseDouble throws
        // otherwise. This label's text is later both the fill-all value and the upper limit on
        // submit.
        tv_availableBalance.setText(CommonUtil.twoDecimal(Double.parseDouble(AppPreferences.getBalance())));
        backButton.setOnClickListener(this);
        tv_wihtDrawalsAll.setOnClickListener(this);
        tv_submitWithDrawals.setOnClickListener(this);
        // The field takes focus before the keyboard is toggled, so the soft keyboard opens on the
        // amount field.
        et_withDrawalsNumber.requestFocus();
        KeyboardUtil.toggleSoftInput(activity);
        et_withDrawalsNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the text through CommonUtil.twoAfterPoint and then
                // CommonUtil.stopInputZero, and rewrites the field only when the result differs.
                // setText fires afterTextChanged again, but on that pass the text already equals
                // its normalised form, so the recursion stops after one rewrite.
                if (!TextUtils.equals(et_withDrawalsNumber.getText().toString(), CommonUtil.stopInputZero(CommonUtil.twoAfterPoint(et_withDrawalsNumber.getText().toString())))) {
                    et_withDrawalsNumber.setText(CommonUtil.stopInputZero(CommonUtil.twoAfterPoint(et_withDrawalsNumber.getText().toString())));
                    // The cursor length is taken from the rewritten text, which puts the cursor at
                    // its end.
                    et_withDrawalsNumber.setSelection(CommonUtil.stopInputZero(CommonUtil.twoAfterPoint(et_withDrawalsNumber.getText().toString())).length());
                }
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_withdrawals;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.tv_wihtDrawalsAll:
                // Copies the displayed balance string exactly, so the next submit compares equal
                // values and passes the upper-limit check.
                et_withDrawalsNumber.setText(tv_availableBalance.getText().toString());
                et_withDrawalsNumber.setSelection(tv_availableBalance.getText().toString().length());
                break;
            case R.id.tv_submitWithDrawals:
                final String amount = et_withDrawalsNumber.getText().toString();
                // isEmpty is checked first, so the short-circuit keeps parseDouble away from an
                // empty string. An input of "0.5" is below 1 and gets the withdraw_limit toast.
                if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) < 1) {
                    ToastUtil.showToast(getString(R.string.withdraw_limit));
                    return;
                }
                // The limit is the label text, not the preference. With a label of "50.00", an
                // input of "60" gets the lack_balance toast and no request is sent.
                if (Double.parseDouble(amount) > Double.parseDouble(tv_availableBalance.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.lack_balance));
                    return;
                }

                // The channel string is derived from isWechatMode, and the amount is sent exactly
                // as typed.
                ShopApi.applyWithdrawForShopMember(AppPreferences.getAccid(), amount, (isWechatMode ? "weChat" : "aliPay"), ((MainActivity) activity).passwordDialog.ps3, new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject.getBoolean("result")) {
                            ToastUtil.showToast(getString(R.string.withdraw_success));
                            et_withDrawalsNumber.setText("");
                            // Clears the input, then asks for the new balance. The success screen
                            // starts only if this second call also returns a true result.
                            ShopApi.findShopMemberBalance(AppPreferences.getAccid(), new ActionCallback<JSONObject>() {
                                @Override
                                public void call(JSONObject r) {
                                    if (r.getBoolean("result")) {
                                        AppPreferences.setBalance(r.getString("content"));
                                        tv_availableBalance.setText(r.getString("content"));
                                        start(WithdrawSuccessFragment.newInstance());
                                    }
                                }

                                // A failed balance refresh does nothing, so the user stays on this
                                // screen with an empty field and the old balance shown.
                                @Override
                                public void faild() {

                                }
                            });

                        } else {
                            ToastUtil.showToast(jsonObject.getString("MSG"));
                        }
                    }
                });

                break;
        }
    }
}
