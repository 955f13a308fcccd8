/*
 * Password-entry screen in the login flow, with a new-password field and a repeat field. The
 * fragment hands both button clicks to its LoginMainActivity host's shared listener and holds no
 * submit logic itself. Each field is watched so that characters CommonUtil.stringPass removes are
 * stripped right away and a notice is shown.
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

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ToastUtil;

public class SetLoginPasswordFragment extends Fragment {
    /**
     * Set in onAttach by a cast, so a host that is not a LoginMainActivity throws
     * ClassCastException there.
     */
    private LoginMainActivity activity;
    public EditText et_newPassword;
    public EditText et_newPasswordAgain;
    private Button finishButton;
    private ImageView cancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LoginMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes attachToRoot false, since the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setloginpassword, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_newPassword = view.findViewById(R.id.et_newPassword);
        et_newPasswordAgain = view.findViewById(R.id.et_newPasswordAgain);
        finishButton = view.findViewById(R.id.bt_finish);
        cancelButton = view.findViewById(R.id.iv_cancel);

        // Clicks on finish and cancel are handled by the activity's listener, not inside this
        // fragment.
        finishButton.setOnClickListener(activity.onClickListener);
        cancelButton.setOnClickListener(activity.onClickListener);

        et_newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //含有不允许的字符时，替换为过滤后的内容并提示
                if (!TextUtils.equals(s.toString(), CommonUtil.stringPass(s.toString()))) {
                    et_newPassword.setText(CommonUtil.stringPass(s.toString()));
                    // Moves the cursor to the end of the filtered text so typing continues after
                    // the last character.
                    et_newPassword.setSelection(CommonUtil.stringPass(s.toString()).length());
                    ToastUtil.showToast(getString(R.string.pass_limit));
                }
            }
        });
        et_newPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //含有不允许的字符时，替换为过滤后的内容并提示
                if (!TextUtils.equals(s.toString(), CommonUtil.stringPass(s.toString()))) {
                    et_newPasswordAgain.setText(CommonUtil.stringPass(s.toString()));
                    et_newPasswordAgain.setSelection(CommonUtil.stringPass(s.toString()).length());
                    ToastUtil.showToast(getString(R.string.pass_limit));
                }
            }
        });
    }

}
