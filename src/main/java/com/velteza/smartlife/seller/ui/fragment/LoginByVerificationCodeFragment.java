/*
 * Verification-code form for LoginMainActivity, titled with the get-back-password string. It finds
 * the cancel, get-code and next views and gives all three to the activity's shared listener. The
 * phone, code, get-code and title views are public fields so code outside the fragment can read
 * and change them. PhoneVerificationFragment inflates the same layout with its own title and
 * handles its clicks itself.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.LoginMainActivity;

public class LoginByVerificationCodeFragment extends Fragment implements View.OnClickListener {

    /**
     * Held as AppCompatActivity even though it is assigned a LoginMainActivity, so each listener
     * lookup below casts it back.
     */
    private AppCompatActivity activity;
    private ImageView cancelView;
    public EditText et_inputVerificationCode;
    public EditText et_inputPhone;

    public TextView tv_getCode;
    private Button nextButton;
    public TextView tv_verification_title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is not LoginMainActivity.
        activity = (LoginMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_by_verification_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        et_inputVerificationCode = (EditText) view.findViewById(R.id.et_inputVerificationCode);
        et_inputPhone = (EditText) view.findViewById(R.id.et_inputPhone);
        tv_getCode = (TextView) view.findViewById(R.id.tv_getCode);
        nextButton = (Button) view.findViewById(R.id.bt_next);
        tv_verification_title = (TextView) view.findViewById(R.id.tv_verification_title);
        cancelView.setOnClickListener(((LoginMainActivity) activity).onClickListener);
        tv_getCode.setOnClickListener(((LoginMainActivity) activity).onClickListener);
        nextButton.setOnClickListener(((LoginMainActivity) activity).onClickListener);
        // The title is set in code because the layout is shared with PhoneVerificationFragment,
        // which sets a different title.
        tv_verification_title.setText(getString(R.string.getBackPassword));
    }

    @Override
    public void onClick(View v) {

    }
}
