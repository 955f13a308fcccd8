/*
 * Password login form for LoginMainActivity. The fragment only finds its views and adds two input
 * watchers; the cancel, forgot-password, login and show-password clicks all go to the activity's
 * shared listener. The inputs are public fields so code outside the fragment can read them. The
 * phone field is pre-filled from the saved mobile number, and a complete 11-character number moves
 * focus and the soft keyboard to the password field. The password watcher strips whatever
 * CommonUtil.stringPass removes.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ToastUtil;

public class LoginByPasswordFragment extends Fragment {

    /**
     * Set in onAttach; it must be in place before onViewCreated reads its onClickListener.
     */
    private LoginMainActivity mainActivity;

    /**
     * Public so code outside the fragment can reach these views.
     */
    public ImageView iv_cancel;
    private TextView forgetPasswordText;
    private Button loginButton;
    public ImageView iv_showPassword;

    public EditText et_inputPhone;
    public EditText et_inputPassword;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (LoginMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_by_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        forgetPasswordText = (TextView) view.findViewById(R.id.tv_forgetPassword);
        loginButton = (Button) view.findViewById(R.id.bt_login);
        iv_showPassword = (ImageView) view.findViewById(R.id.iv_showPassword);
        et_inputPhone = (EditText) view.findViewById(R.id.et_inputPhone);
        // Pre-fills only when a stored number exists; an empty or missing value leaves the field
        // blank.
        if(!TextUtils.isEmpty(AppPreferences.getShopMemberMobile()))
            et_inputPhone.setText(AppPreferences.getShopMemberMobile());
        et_inputPassword = (EditText) view.findViewById(R.id.et_inputPassword);
        iv_cancel.setOnClickListener(mainActivity.onClickListener);
        forgetPasswordText.setOnClickListener(mainActivity.onClickListener);
        loginButton.setOnClickListener(mainActivity.onClickListener);
        iv_showPassword.setOnClickListener(mainActivity.onClickListener);

        et_inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly 11 characters, including deleting from
                // 12 back down to 11, not only on the eleventh keystroke.
                if (et_inputPhone.getText().toString().length() == 11) {
                    //获得光标
                    et_inputPassword.requestFocus();
                    //弹出软键盘
                    KeyboardUtil.showSoftInput(et_inputPassword);
                }
            }
        });

        et_inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When filtering changes the text, the field is replaced with the filtered value.
                // The setText call fires this watcher again with the filtered text. The repeat
                // stops as soon as stringPass returns its input unchanged.
                if (!TextUtils.equals(s.toString(), CommonUtil.stringPass(s.toString()))) {
                    et_inputPassword.setText(CommonUtil.stringPass(s.toString()));
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // filtered text.
                    et_inputPassword.setSelection(CommonUtil.stringPass(s.toString()).length());
                    ToastUtil.showToast(getString(R.string.pass_limit));
                }
            }
        });

    }
}
