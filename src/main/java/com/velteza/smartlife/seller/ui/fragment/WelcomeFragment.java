/*
 * Shows the welcome screen with login, register and rule links plus an agreement toggle. The three
 * links share the host activity's click listener, so their handling lives there. This fragment
 * handles only the agreement icon, whose tag string "0" or "1" holds the toggle state that isAgree
 * reads.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.LoginMainActivity;

/**
 * 登录界面欢迎Fragment
 */

public class WelcomeFragment extends Fragment implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;
    private TextView ruleText;
    private ImageView agreeIcon;
    private LoginMainActivity loginActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be LoginMainActivity, or this cast throws. onViewCreated then takes the
        // shared click listener from it.
        loginActivity = (LoginMainActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginButton = (Button) view.findViewById(R.id.bt_welcomeLogin);
        registerButton = (Button) view.findViewById(R.id.bt_register);
        ruleText = (TextView) view.findViewById(R.id.tv_rule);
        agreeIcon = (ImageView) view.findViewById(R.id.icon_select);

        loginButton.setOnClickListener(loginActivity.onClickListener);
        registerButton.setOnClickListener(loginActivity.onClickListener);
        ruleText.setOnClickListener(loginActivity.onClickListener);

        agreeIcon.setOnClickListener(this);
    }

    public boolean isAgree() {
        // Returns true only when the icon's tag is exactly "1". A null or any other tag counts as
        // not agreed.
        return TextUtils.equals((String) agreeIcon.getTag(), "1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_select:
                // Flips the state by subtracting from 1: tag "0" gives 1 and tag "1" gives 0. The
                // tag must already hold "0" or "1" before the first click, or parseInt throws.
                int isSelected = 1 - Integer.parseInt((String) agreeIcon.getTag());
                agreeIcon.setTag(String.valueOf(isSelected));
                agreeIcon.setImageResource(isSelected == 1 ? R.mipmap.selected : R.mipmap.unselect);
                break;

        }
    }
}
