/*
 * Phone verification step of business registration. It reuses the code-login layout with its own
 * title and handles its own clicks. Get-code validates the number, records it in yanzhenMobile and
 * requests a captcha under the "businessRegister" scene; on success a 120-second countdown runs on
 * the button. Next checks the number is unchanged, the network, the number's format, that a code
 * was requested, and that a code was typed. Only then does it verify the captcha with the server
 * and move to UserTypeSelectFragment. Cancel and back both leave by finishing the activity and
 * opening LoginMainActivity.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AccountApi;
import com.velteza.smartlife.seller.util.CaptchaCountDownTimer;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

/**
 * 手机号验证
 * */
public class PhoneVerificationFragment extends BaseFragment implements View.OnClickListener {

    private ImageView cancelView;
    public EditText et_inputVerificationCode;
    public EditText et_inputPhone;

    public TextView tv_getCode;
    private Button nextButton;
    public TextView tv_verification_title;
    /**
     * Number the last code request was made for; it stays empty until a request passes validation.
     */
    public String yanzhenMobile= "";

    /**
     * Null until the first successful send; each successful send creates a new timer.
     */
    private CaptchaCountDownTimer countDownTimer;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_login_by_verification_code;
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
        cancelView.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tv_verification_title.setText(getString(R.string.verificate_phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // A timer exists only once a code has been sent successfully.
                if(countDownTimer != null){
                    countDownTimer.onFinish();
                }
                // The host activity is finished and the login screen started, so this step returns
                // to login rather than to an earlier screen.
                _mActivity.finish();
                startActivity(new Intent(_mActivity,LoginMainActivity.class));
                break;
            case R.id.tv_getCode:
                // An empty number, or one that fails isMobileNo, gets a toast and no request.
                if (TextUtils.isEmpty(et_inputPhone.getText().toString()) || !CommonUtil.isMobileNo(et_inputPhone.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.correct_mobile));
                    return;
                }
                // Recorded before the request, so it holds the number even if sending then fails.
                yanzhenMobile = et_inputPhone.getText().toString();
                //发送验证码
                AccountApi.sendCaptcha(et_inputPhone.getText().toString(), "businessRegister", new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject.getBoolean("result")){
                            // The button is disabled only after a successful send. The countdown
                            // lasts 120*1000 ms, or 120 s, with a tick every 1000 ms, and is given
                            // tv_getCode.
                            tv_getCode.setEnabled(false);
                            //倒计时
                            countDownTimer = new CaptchaCountDownTimer(getActivity(),120*1000,1000,tv_getCode);
                            countDownTimer.start();
                            ToastUtil.showToast(getString(R.string.send_success));
                        } else {
                            ToastUtil.showToast(jsonObject.getString("msg")); //验证码错误提示
                        }
                    }
                });
                break;
            case R.id.bt_next:
                // Rejects only when the number differs from the one the code was sent to and both
                // fields are filled. For example, if the code went to A and the user now enters B
                // plus a code, the change-mobile toast is shown. If either field is empty, the
                // later checks handle it.
                if (!yanzhenMobile.equals(et_inputPhone.getText().toString()) &&
                        !TextUtils.isEmpty(et_inputPhone.getText().toString()) && !TextUtils.isEmpty(et_inputVerificationCode.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.change_mobile));
                    return;
                }
                if (!CommonUtil.isConnected()) {
                    ToastUtil.showToast(getString(R.string.no_net_tips));
                    return;
                }
                if (TextUtils.isEmpty(et_inputPhone.getText().toString()) || !CommonUtil.isMobileNo(et_inputPhone.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.correct_mobile));
                    return;
                }
                // Fails when no code was ever sent, or when the button reads the get-code string
                // again.
                if(countDownTimer == null || TextUtils.equals(getString(R.string.getCode), tv_getCode.getText().toString())){
                    ToastUtil.showToast(getString(R.string.getCode_first));
                    return;
                }

                if (TextUtils.isEmpty(et_inputVerificationCode.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.input_code));
                    return;
                }

                // Checked under the same "businessRegister" scene used when sending. On success
                // the timer is wound up and UserTypeSelectFragment is pushed; otherwise the
                // server's msg is shown.
                AccountApi.checkCaptcha(et_inputPhone.getText().toString(), "businessRegister",et_inputVerificationCode.getText().toString(), new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject.getBoolean("result")){
                            //验证返回码正确进入下一页
                            ToastUtil.showToast(getString(R.string.code_correct));
                            if(countDownTimer != null){
                                countDownTimer.onFinish();
                            }
                            start(new UserTypeSelectFragment());
                        } else {
                            ToastUtil.showToast(jsonObject.getString("msg"));  //验证码错误提示
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back leaves the same way as the cancel button.
        if(countDownTimer != null){
            countDownTimer.onFinish();
        }
        _mActivity.finish();
        startActivity(new Intent(_mActivity,LoginMainActivity.class));
        return false;
    }
}
