/*
 * Runs the seller's sign-in entry screen: onCreate either finishes at once when the activity was
 * only brought to front, or shows an optional forced sign-out notice, then a version dialog or an
 * auto-login attempt, and adds the welcome fragment. The screens (welcome, rule text, password
 * login, captcha step, new password) are fragments in android.R.id.content that are added on first
 * use and then shown or hidden. A single click listener dispatches on view id to move between them
 * and call AccountApi, while onBackPressedSupport walks the same screens in reverse. Password
 * recovery needs the order tv_getCode, then bt_next, then bt_finish, sharing sentPhone,
 * phoneNumber, verificationCode and the countdown timer through fields.
 */
package com.velteza.smartlife.seller.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.service.CheckVersionService;
import com.velteza.smartlife.seller.service.NimLoginService;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.dialog.ProtocolDialog;
import com.velteza.smartlife.seller.ui.fragment.AgreementFragment;
import com.velteza.smartlife.seller.ui.fragment.LoginByPasswordFragment;
import com.velteza.smartlife.seller.ui.fragment.LoginByVerificationCodeFragment;
import com.velteza.smartlife.seller.ui.fragment.SetLoginPasswordFragment;
import com.velteza.smartlife.seller.ui.fragment.WelcomeFragment;
import com.velteza.smartlife.seller.util.AccountApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CaptchaCountDownTimer;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.squareup.picasso.Picasso;

import rx.functions.Action1;

// 登录登出页面
public class LoginMainActivity extends BaseActivity {
    /**
     * Requested together through PermissionRequest with permissionRequestCode, but only after the
     * update dialog is accepted while AppPreferences.isFirst() is true.
     */
    static final String[] requiredPermissions = new String[]{ // 必要的权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
    };
    private static int permissionRequestCode = 1; // 权限请求码
    private FragmentManager fragmentManager;
    /**
     * The first screen: its isAgree() gates the welcome-login and register buttons, and
     * onBackPressedSupport may replace it with a new instance when it is no longer attached.
     */
    private WelcomeFragment agreementFragment;
    private LoginByPasswordFragment loginFragment;
    /**
     * The phone-plus-captcha step of password recovery, opened from tv_forgetPassword and removed
     * again by back.
     */
    private LoginByVerificationCodeFragment forgetPasswordFragment;
    private SetLoginPasswordFragment setPasswordFragment;
    private AgreementFragment ruleFragment;
    /**
     * Captured at bt_next and reused at bt_finish, so the new password is sent for the number and
     * code that passed checkCaptcha even though the captcha screen's fields are cleared on
     * success.
     */
    private String phoneNumber;
    private String newPassword = "";
    private String newPasswordAgain = "";
    private String verificationCode; // 验证码
    /**
     * Number the last captcha request was made for; bt_next refuses to check a code once the phone
     * field no longer equals it.
     */
    private String sentPhone = "";
    /**
     * Resend countdown bound to tv_getCode; onFinish is called directly to end it early when the
     * captcha step is left or passed.
     */
    private CaptchaCountDownTimer codeCountDownTimer;
    /**
     * Built lazily on the first call to showUpdateDialog and reused afterwards.
     */
    private ProtocolDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            finish();
            // Returning skips the dialogs, auto-login and fragment setup for this finishing
            // instance.
            return;
        }

        // When started with the boolean extra "kickout" set to true, a notice is shown first; the
        // rest of onCreate still runs behind it.
        if (getIntent().getBooleanExtra("kickout", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.log_off));
            builder.setMessage(getString(R.string.kick_out));
            builder.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Back and outside touches do not close it, so the ensure button is the only way out.
            builder.setCancelable(false);
            builder.show();
        }

        // A differing stored version name means the dialog must be accepted before autoLogin runs;
        // equal names try autoLogin at once. Posting defers the dialog until after onCreate
        // returns, so initFragments has already added the welcome screen beneath it.
        if (!TextUtils.equals(AppPreferences.getLastVersionCode(), CommonUtil.getVersionName())) {
            findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog();
                }
            });
        } else {
            autoLogin();
        }
        // Runs even when autoLogin has already called finish(); commitAllowingStateLoss keeps the
        // commit from throwing if state was saved.
        initFragments();
    }

    /**
     * 显示版本更新窗口
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new ProtocolDialog(LoginMainActivity.this, new Action1<Boolean>() {
                @Override
                public void call(Boolean agree) {
                    // Accepting stores the running version name, so the dialog stays hidden until
                    // that name changes; declining closes the activity.
                    if (agree) {
                        AppPreferences.putLastVersionCode(CommonUtil.getVersionName());
                        if (AppPreferences.isFirst()) {
                            // 请求权限(通讯录,存储卡,地理位置,短信,电话)
                            requestPermissions();
                            // Cleared right after the request is started, so the request happens
                            // once whether or not the user grants anything.
                            AppPreferences.setFirst(false);
                        }
                        // 自动登录
                        autoLogin();
                    } else {
                        finish();
                    }
                }
            });
        }
        updateDialog.show();
    }

    /**
     * 免登陆检查
     */
    private void autoLogin() {
        // All three must hold: the login flag, a non-empty accid and a non-empty token; otherwise
        // nothing happens and the welcome screen stays.
        if (AppPreferences.isLogin() && !TextUtils.isEmpty(AppPreferences.getAccid()) && !TextUtils.isEmpty(AppPreferences.getToken())) {
            // Same two services and MainActivity hand-off as a successful password login; finish()
            // keeps this screen off the back stack.
            startService(new Intent(this, NimLoginService.class));//启动网易云服务
            startService(new Intent(this, CheckVersionService.class));//启动版本检查服务
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    // 请求权限(通讯录,存储卡,地理位置,短信,电话)
    private void requestPermissions() {
        PermissionRequest.with(this)
                .addRequestCode(permissionRequestCode)
                .permissions(requiredPermissions)
                .request();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 权限请求回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After forwarding to PermissionRequest, copyCityToSDCard runs for every result,
        // regardless of request code or which permissions were granted.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        CommonUtil.copyCityToSDCard();
    }

    private void initFragments() {
        // All five screens are created fresh here, and only the welcome screen is added now; each
        // other one is added the first time it is opened.
        fragmentManager = getSupportFragmentManager();
        agreementFragment = new WelcomeFragment();
        loginFragment = new LoginByPasswordFragment();
        setPasswordFragment = new SetLoginPasswordFragment();
        forgetPasswordFragment = new LoginByVerificationCodeFragment();
        ruleFragment = new AgreementFragment();

        if (!agreementFragment.isAdded()) {
            fragmentManager.beginTransaction().add(android.R.id.content, agreementFragment).commitAllowingStateLoss();
        }
    }

    // 密码登陆
    public void login(String userName, String password) {
        AccountApi.storeLogin(userName, password, new Action1<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void call(JSONObject data) {
                // On success the content object goes through getJSonKey with key "type" and
                // saveJsontoSp, then the real-name flag is set from getContact(): true when a
                // contact is stored, false when empty.
                if (data.getBoolean("result")) {
                    CommonUtil.getJSonKey(data.getJSONObject("content"), "type", true);
                    CommonUtil.saveJsontoSp(data.getJSONObject("content"));
                    if (TextUtils.isEmpty(AppPreferences.getContact())) { // 卖家信息
                        AppPreferences.setRealName(false);
                    } else {
                        AppPreferences.setRealName(true);
                    }
                    startService(new Intent(LoginMainActivity.this, NimLoginService.class));//启动网易云服务
                    startService(new Intent(LoginMainActivity.this, CheckVersionService.class));//启动版本检查服务
                    Intent intent = new Intent();
                    intent.setClass(LoginMainActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(data.getString("code"), "9103")) {
                    ToastUtil.showToast(getString(R.string.login_failed));
                } else if (TextUtils.equals(data.getString("code"), "9102")) {
                    ToastUtil.showToast(getString(R.string.mobile_unreg));
                } else {
                    ToastUtil.showToast(data.getString("msg"));
                }
            }
        });
    }

    // 返回键
    @Override
    public void onBackPressedSupport() {
        // One transaction is built per press and committed at the end of every branch, including
        // the empty one when the superclass handles back.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reverse order is new password → captcha step → password login → welcome; the rule screen
        // returns to welcome.
        if (setPasswordFragment != null && setPasswordFragment.isVisible()) {
            setPasswordFragment.et_newPassword.setText("");
            setPasswordFragment.et_newPasswordAgain.setText("");
            // Removing rather than hiding means the next bt_next success adds a new instance,
            // because isAdded() is then false.
            transaction.remove(setPasswordFragment).show(forgetPasswordFragment);
        } else if (forgetPasswordFragment != null && forgetPasswordFragment.isVisible()) {
            // Leaving the captcha step clears the stored code and both fields and ends the
            // countdown through onFinish.
            verificationCode = "";
            forgetPasswordFragment.et_inputPhone.setText("");
            forgetPasswordFragment.et_inputVerificationCode.setText("");
            transaction.remove(forgetPasswordFragment).show(loginFragment);
            if (codeCountDownTimer != null) {
                codeCountDownTimer.onFinish();
            }
        } else if (loginFragment != null && loginFragment.isVisible()) {
            loginFragment.et_inputPhone.setText("");
            loginFragment.et_inputPassword.setText("");
            // A null getActivity() means the welcome fragment is not attached, so a fresh one is
            // added; otherwise the existing one is shown again.
            if (agreementFragment.getActivity() == null) {
                agreementFragment = new WelcomeFragment();
                transaction.hide(loginFragment).add(android.R.id.content, agreementFragment);
            } else {
                transaction.hide(loginFragment).show(agreementFragment);
            }
        } else if (ruleFragment.isVisible()) {
            transaction.remove(ruleFragment).show(agreementFragment);
        } else if (agreementFragment.isVisible()) {
            // On the welcome screen back sends the whole task to the background instead of
            // finishing the activity.
            moveTaskToBack(true);
        } else {
            super.onBackPressedSupport();
        }
        transaction.commitAllowingStateLoss();
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case reads and writes the fragments' public view fields directly, so it relies
            // on the related fragment having its views in place.
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.iv_cancel:
                    KeyboardUtil.hideSoftInput(LoginMainActivity.this);
                    onBackPressed();
                    break;
                case R.id.tv_forgetPassword:
                    // Adds the captcha screen on first visit and only shows it afterwards; the
                    // login fields are cleared on the way out.
                    if (forgetPasswordFragment.isAdded()) {
                        fragmentManager.beginTransaction().hide(loginFragment).show(forgetPasswordFragment).commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().hide(loginFragment).add(android.R.id.content, forgetPasswordFragment).commitAllowingStateLoss();
                    }
                    loginFragment.et_inputPassword.setText("");
                    loginFragment.et_inputPhone.setText("");
                    break;
                case R.id.iv_showPassword:
                    // Toggles by input type: the visible-password variation switches to hidden,
                    // and the password variation with or without TYPE_CLASS_TEXT switches to
                    // visible; any other type leaves everything unchanged. The cursor is moved to
                    // the end after each switch.
                    if (loginFragment.et_inputPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        Picasso.with(LoginMainActivity.this).load(R.mipmap.ic_visibility_off_black).error(R.mipmap.ic_placeholderimg).into(loginFragment.iv_showPassword);
                        loginFragment.et_inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        loginFragment.et_inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        loginFragment.et_inputPassword.setSelection(loginFragment.et_inputPassword.getText().length());
                    } else if (loginFragment.et_inputPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) ||
                            loginFragment.et_inputPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        Picasso.with(LoginMainActivity.this).load(R.mipmap.ic_remove_red_eye).error(R.mipmap.ic_placeholderimg).into(loginFragment.iv_showPassword);
                        loginFragment.et_inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        loginFragment.et_inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        loginFragment.et_inputPassword.setSelection(loginFragment.et_inputPassword.getText().length());
                    }
                    break;
                case R.id.bt_login: // 登录
                    // Checks run in order: network, phone format, empty password, then the
                    // password must equal CommonUtil.stringPass of itself; each failure shows a
                    // toast and returns before any request.
                    if (!CommonUtil.isConnected()) {
                        ToastUtil.showToast(getString(R.string.no_net_tips));
                        return;
                    }
                    if (TextUtils.isEmpty(loginFragment.et_inputPhone.getText().toString()) || !CommonUtil.isMobileNo(loginFragment.et_inputPhone.getText().toString())) {
                        ToastUtil.showToast(getString(R.string.correct_mobile));
                        return;
                    }
                    if (TextUtils.isEmpty(loginFragment.et_inputPassword.getText().toString())) {
                        ToastUtil.showToast(getString(R.string.input_password));
                        return;
                    } else if (!TextUtils.equals(loginFragment.et_inputPassword.getText().toString(), CommonUtil.stringPass(loginFragment.et_inputPassword.getText().toString()))) {
                        ToastUtil.showToast(getString(R.string.login_failed));
                        return;
                    }
                    KeyboardUtil.hideSoftInput(v);
                    // login is only called while the password screen is visible.
                    if (loginFragment != null && loginFragment.isVisible()) {
                        login(loginFragment.et_inputPhone.getText().toString(),
                                loginFragment.et_inputPassword.getText().toString()
                        );
                    }
                    break;
                case R.id.bt_welcomeLogin:
                    // Both welcome-login and register require the welcome screen's isAgree();
                    // register also finishes this activity after starting RegisterActivity.
                    if (agreementFragment != null && !agreementFragment.isAgree()) {
                        ToastUtil.showToast(getResources().getString(R.string.agree_law_first));
                        return;
                    }
                    if (loginFragment.isAdded()) {
                        fragmentManager.beginTransaction().hide(agreementFragment).show(loginFragment).commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().hide(agreementFragment).add(android.R.id.content, loginFragment).commitAllowingStateLoss();
                    }
                    break;
                case R.id.bt_register: // 注册
                    if (agreementFragment != null && !agreementFragment.isAgree()) {
                        ToastUtil.showToast(getResources().getString(R.string.agree_law_first));
                        return;
                    }
                    Intent intent = new Intent(LoginMainActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.bt_next:
                    // Both values are stored before any check, so they are overwritten even when
                    // the press goes no further.
                    phoneNumber = forgetPasswordFragment.et_inputPhone.getText().toString();
                    verificationCode = forgetPasswordFragment.et_inputVerificationCode.getText().toString();
                    if (!CommonUtil.isConnected()) {
                        ToastUtil.showToast(getString(R.string.no_net_tips));
                        return;
                    }
                    // The server check runs only when a code is entered and tv_getCode's label
                    // differs from the getCode string. Example: code sent to number A, field then
                    // edited to B, so sentPhone differs and change_mobile is shown.
                    if (!TextUtils.isEmpty(verificationCode) && !TextUtils.equals(getString(R.string.getCode), forgetPasswordFragment.tv_getCode.getText().toString())) {
                        if (!TextUtils.equals(sentPhone, forgetPasswordFragment.et_inputPhone.getText().toString())) {
                            ToastUtil.showToast(getString(R.string.change_mobile));
                            return;
                        }
                        AccountApi.checkCaptcha(forgetPasswordFragment.et_inputPhone.getText().toString(),
                                "businessRetrieve", verificationCode, new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject data) {
                                if (data.getBoolean("result")) {
                                    ToastUtil.showToast(getString(R.string.code_correct));
                                    forgetPasswordFragment.et_inputPhone.setText("");
                                    forgetPasswordFragment.et_inputVerificationCode.setText("");
                                    // On a correct code the fields are cleared and the countdown
                                    // ended before the new-password screen is added or shown.
                                    if (codeCountDownTimer != null) {
                                        codeCountDownTimer.onFinish();
                                    }
                                    if (setPasswordFragment.isAdded()) {
                                        fragmentManager.beginTransaction().hide(forgetPasswordFragment).show(setPasswordFragment).commitAllowingStateLoss();
                                    } else {
                                        fragmentManager.beginTransaction().hide(forgetPasswordFragment).add(android.R.id.content, setPasswordFragment).commitAllowingStateLoss();
                                    }
                                } else {
                                    ToastUtil.showToast(data.getString("msg"));
                                }
                            }
                        });
                        // The break skips the validation toasts below once the asynchronous check
                        // has started.
                        break;
                    }
                    // Without a server check only a toast is shown: bad phone gives
                    // correct_mobile; empty code with the label still getCode gives no_code; empty
                    // code after the label changed gives enter_code. A code typed while the label
                    // is still getCode shows nothing.
                    if (!TextUtils.isEmpty(phoneNumber) && CommonUtil.isMobileNo(phoneNumber)) {
                        if (TextUtils.isEmpty(verificationCode) && TextUtils.equals(getString(R.string.getCode), forgetPasswordFragment.tv_getCode.getText().toString())) {
                            ToastUtil.showToast(getString(R.string.no_code));
                        } else if (TextUtils.isEmpty(verificationCode) && !TextUtils.equals(getString(R.string.getCode), forgetPasswordFragment.tv_getCode.getText().toString())) {
                            ToastUtil.showToast(getString(R.string.enter_code));
                        }
                    } else {
                        ToastUtil.showToast(getString(R.string.correct_mobile));
                    }
                    break;
                case R.id.tv_getCode: //获取验证码
                    if (TextUtils.isEmpty(forgetPasswordFragment.et_inputPhone.getText().toString()) || !CommonUtil.isMobileNo(forgetPasswordFragment.et_inputPhone.getText().toString())) {
                        ToastUtil.showToast(getString(R.string.correct_mobile));
                        return;
                    }
                    // Nulling the timer makes a successful send build a new one: 2 * 60 * 1000 =
                    // 120000 ms total at 1000 ms ticks, that is 120 one-second ticks.
                    codeCountDownTimer = null;
                    // Recorded before the request returns, so it is updated even when sending
                    // fails.
                    sentPhone = forgetPasswordFragment.et_inputPhone.getText().toString();
                    AccountApi.sendCaptcha(sentPhone, "businessRetrieve", new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject data) {
                            if (data.getBoolean("result")) {
                                ToastUtil.showToast(getString(R.string.send_success));
                                // The button is disabled only after a successful send; code "9102"
                                // gives mobile_unreg and other failures show msg.
                                forgetPasswordFragment.tv_getCode.setEnabled(false);
                                if (codeCountDownTimer == null) {
                                    codeCountDownTimer = new CaptchaCountDownTimer(LoginMainActivity.this, 2 * 60 * 1000L, 1000L, forgetPasswordFragment.tv_getCode);
                                }
                                codeCountDownTimer.start();
                            } else if (TextUtils.equals(data.getString("code"), "9102")) {
                                ToastUtil.showToast(getString(R.string.mobile_unreg));
                            } else {
                                ToastUtil.showToast(data.getString("msg"));
                            }
                        }
                    });
                    break;
                case R.id.tv_rule:
                    // Added on first visit and shown afterwards; back removes it and returns to
                    // welcome.
                    if (ruleFragment.isAdded()) {
                        fragmentManager.beginTransaction().hide(agreementFragment).show(ruleFragment).commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().hide(agreementFragment).add(android.R.id.content, ruleFragment).commitAllowingStateLoss();
                    }
                    break;
                case R.id.bt_finish:
                    newPassword = setPasswordFragment.et_newPassword.getText().toString();
                    newPasswordAgain = setPasswordFragment.et_newPasswordAgain.getText().toString();
                    // Both entries need at least 6 characters and must match. Example: "abc123"
                    // and "abc124" pass the length check and fail with input_inequality.
                    if (newPassword.length() < 6 || newPasswordAgain.length() < 6) {
                        ToastUtil.showToast(getString(R.string.passwordLimit));
                        return;
                    }
                    if (TextUtils.equals(newPassword, "") || TextUtils.equals(newPasswordAgain, "")) {
                        return;
                    }
                    if (!TextUtils.equals(newPassword, newPasswordAgain)) {
                        ToastUtil.showToast(getString(R.string.input_inequality));
                        return;
                    }
                    // Uses the phoneNumber and verificationCode saved at bt_next; on success login
                    // runs with the new password and hands off to MainActivity if the server
                    // accepts it.
                    AccountApi.setNewPassword(phoneNumber, newPassword, "businessRetrieve", verificationCode, new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject data) {
                            if (data.getBoolean("result")) {
                                ToastUtil.showToast(getString(R.string.set_success));
                                login(phoneNumber, newPassword);
                            } else {
                                ToastUtil.showToast(data.getString("msg"));
                            }
                        }
                    });
                    break;
            }
        }
    };
}
