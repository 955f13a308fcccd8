/*
 * Modal dialog for setting or verifying a payment password, driven by the integer tag on
 * passwordView: 1 awaits the first new entry, 2 the confirming entry, and 3 a password to verify.
 * initSetViews or initValidateViews must be called first to set the tag and listener; onMaxLength
 * then advances the state each time the input fills. Matching new entries go to
 * ShopApi.updatePayPass and verification uses ShopApi.verificationPayPass. A verified password is
 * either handed to PassResultListener when isWithDrawals is set, or it restarts the set flow for a
 * new password.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.putpassworddialog.GridPasswordView;

import rx.functions.Action1;

public class PasswordDialog extends Dialog implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener {

    public GridPasswordView passwordView;//布局中的密码输入布局
    private ImageView returnBackView;//返回按钮
    public TextView set_main_dec;//支付密码说明文字
    private PassResultListener passResultListener;//密码验证结果回调

    /**
     * When true, a verified password goes to passResultListener and the dialog closes; when false,
     * verification leads into setting a new password.
     */
    public boolean isWithDrawals = false;

    public View view_payPassword;//支付密码setPayPassword说明文字的View

    public TextView tv_iKnow;//提示帧说明文字；为"我知道了"
    /**
     * Assigned after initViews, which uses getContext() instead; it is read only in the server
     * callbacks.
     */
    private Context context;

    /**
     * 初始化密码输入
     *
     * @param context
     */
    public PasswordDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Neither back nor an outside tap closes it; only the click handler or a successful
        // verification with the withdrawal flag calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
        this.context = context;
    }

    /**
     * 提款页面接受密码验证的回调
     */
    public interface PassResultListener {
        void judgePassSuccess(String ps);
    }

    public void setOnPassResultListener(PassResultListener passResultListener) {
        this.passResultListener = passResultListener;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.input_password, null);

        passwordView = (GridPasswordView) view.findViewById(R.id.password);
        returnBackView = (ImageView) view.findViewById(R.id.return_back);
        set_main_dec = (TextView) view.findViewById(R.id.set_main_dec);
        view_payPassword = view.findViewById(R.id.view_payPassword);

        tv_iKnow = (TextView) view.findViewById(R.id.tv_iKnow);

        // The back arrow and the acknowledgement text share onClick, which closes the dialog.
        returnBackView.setOnClickListener(this);
        tv_iKnow.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * 初始设置支付密码
     */
    public void initSetViews() {
        passwordView.clearPassword();
        // Tag 1 means the next full entry is the first copy of a new password.
        passwordView.setTag(1);
        passwordView.setOnPasswordChangedListener(this);
    }
    /**
     * 验证支付密码
     */
    public void initValidateViews() {
        passwordView.clearPassword();
        passwordView.setTag(3);
        set_main_dec.setText(getContext().getResources().getString(R.string.input_pass));
        passwordView.setOnPasswordChangedListener(this);
    }

    @Override public void dismiss() {
        // hideSoftKeyboard returns early on a null focused child.
        hideSoftKeyboard(passwordView.getFocusedChild());
        super.dismiss();
    }

    public void isWithDrawals(boolean flag) {
        this.isWithDrawals = flag;
    }

    /**
     * 隐藏掉软键盘
     *
     * @param view
     */
    public void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override public void onClick(View view) {
        KeyboardUtil.hideSoftInput(passwordView.inputView);
        passwordView.inputView.setFocusableInTouchMode(false);
        dismiss();
    }

    public String ps1, ps2, ps3;//ps1、ps2为两次设置的密码(tag=1、tag=2)，ps3为验证的密码(tag=3)

    /**
     * Partial edits are ignored; only onMaxLength moves between states.
     */
    @Override public void onChanged(String psw) {

    }

    @Override public void onMaxLength(String psw) {
        // getTag is unboxed to int, so a tag left null because neither init method was called
        // throws here.
        switch ((int) passwordView.getTag()) {
            case 1:
                // An empty entry leaves the state unchanged.
                if (TextUtils.isEmpty(passwordView.getPassWord())) return;
                ps1 = passwordView.getPassWord();
                set_main_dec.setText(getContext().getResources().getString(R.string.input_again));
                passwordView.setPassword("");
                // Stores the first copy and clears the field for the confirming entry.
                passwordView.setTag(2);
                break;
            case 2: {
                if (TextUtils.isEmpty(passwordView.getPassWord())) return;
                ps2 = passwordView.getPassWord();
                // On a mismatch, for example 123456 followed by 123457, the toast is shown and the
                // flow restarts at tag 1 with the set prompt.
                if (!TextUtils.equals(ps1, ps2)) {
                    ToastUtil.showToast(
                        getContext().getResources().getString(R.string.input_inequality));
                    set_main_dec.setText(getContext().getResources().getString(R.string.setPayPassword));
                    passwordView.setPassword("");
                    passwordView.setTag(1);
                } else {
                    //添加支付密码
                    ShopApi.updatePayPass(AppPreferences.getAccid(), ps1, new Action1 <JSONObject> () {
                        @Override public void call(JSONObject o) {
                            if (o.getBoolean("result")) {
                                hideSoftKeyboard(passwordView.getFocusedChild());
                                tv_iKnow.setVisibility(View.VISIBLE);
                                view_payPassword.setVisibility(View.VISIBLE);
                                passwordView.setVisibility(View.GONE);
                                set_main_dec.setText(context.getString(R.string.set_payPass_success));
                                AppPreferences.setHasPayPassword(true);
                                ToastUtil.showToast(o.getString("content"));
                            }
                        }
                    });
                }
            }

            break;
            case 3: {
                if (TextUtils.isEmpty(passwordView.getPassWord())) return;
                ps3 = passwordView.getPassWord();
                ShopApi.verificationPayPass(AppPreferences.getAccid(), ps3,
                    new Action1 <JSONObject> () {
                        @Override public void call(JSONObject jsonObject) {
                            if (jsonObject.getBoolean("result")) {
                                ToastUtil.showToast(jsonObject.getString("content"));

                                if (isWithDrawals) {
                                    // passResultListener must be set beforehand, since it is
                                    // called without a null check.
                                    passResultListener.judgePassSuccess(ps3);
                                    dismiss();
                                }
                                else {
                                    set_main_dec.setText(context.getString(R.string.setPayPassword));
                                    passwordView.setPassword("");
                                    // Without the withdrawal flag, a correct password moves to tag
                                    // 1, so the next entries set a new password.
                                    passwordView.setTag(1);
                                }
                                // Shown after the content toast on every successful verification.
                                ToastUtil.showToast(context.getString(R.string.code_correct));
                            } else {
                                // A wrong password clears the field and stays at tag 3 for another
                                // try.
                                passwordView.setPassword("");
                                passwordView.setTag(3);
                                ToastUtil.showToast(context.getString(R.string.pass_incorrect));
                            }
                        }
                    });
            }

            break;
        }
    }
}
