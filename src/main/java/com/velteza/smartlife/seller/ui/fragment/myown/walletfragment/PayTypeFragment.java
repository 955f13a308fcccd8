/*
 * Pays the order in paySn by WeChat, Alipay or wallet balance. payType from the arguments selects
 * ShopApi endpoints for TYPE_INVOICE and RedPacketApi endpoints otherwise. On success it either
 * opens PaySuccessFragment or returns the arguments to the activity with result 1100. WeChat: the
 * server sends prepay data, the fragment signs it and hands it to the WeChat app, and the outcome
 * arrives through the onEvent bus receiver. Alipay runs the blocking SDK call on a new thread and
 * posts the result to payHandler. Wallet payment shows a password dialog, and judgePassSuccess
 * submits the password.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.PaymentBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.dialog.PasswordDialog;
import com.velteza.smartlife.seller.util.ActionCallback;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.PayResult;
import com.velteza.smartlife.seller.util.RedPacketApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

public class PayTypeFragment extends BaseFragment implements PasswordDialog.PassResultListener {

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tool_title) TextView toolTitle;
    @BindView(R.id.rl_wxPay) RelativeLayout rlWxPay;
    @BindView(R.id.rl_aliPay) RelativeLayout rlAliPay;
    @BindView(R.id.tv_wallet) TextView tvWallet;
    @BindView(R.id.rl_wallet) RelativeLayout rlWallet;
    @BindView(R.id.view_up) View viewUp;
    /**
     * Argument keys; onViewCreated reads the same values as string literals.
     */
    public static final String PAY_COUNT = "payCount";
    public static final String PAY_SN = "paySn";
    public static final String PAY_TYPE = "payType";
    public static final String WISH = "wish";
    /**
     * Of these payType codes, only TYPE_INVOICE is compared in this class.
     */
    public static final int TYPE_INVOICE = 10;
    public static final int TYPE_RP_COMMON = 11;
    public static final int TYPE_RP_PUBLICITY = 12;
    private String paySn;
    private int payType;
    private String payCount;
    /**
     * Kept so onPaySuccess can return the caller's arguments as result extras.
     */
    private Bundle arguments;

    public static PayTypeFragment newInstance(Bundle bundle) {
        PayTypeFragment fragment = new PayTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pay_type;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        paySn = arguments.getString("paySn");
        payType = arguments.getInt("payType");
        payCount = arguments.getString("payCount");
        toolTitle.setText(getString(R.string.payment_type));
        tvWallet.setText(getString(R.string.wallet_balance, AppPreferences.getBalance()));
        // For invoices the wallet row is hidden. Otherwise, e.g. payCount "50.00" against a
        // balance of "30.00", the row is made non-clickable and viewUp is shown over it.
        // Double.valueOf throws on a null or non-numeric string.
        if (payType == TYPE_INVOICE){
            rlWallet.setVisibility(View.GONE);
        } else if (Double.valueOf(payCount) > Double.valueOf(AppPreferences.getBalance()) ){
            rlWallet.setClickable(false);
            viewUp.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_wxPay,R.id.rl_wallet, R.id.rl_aliPay})
    public void onClick(View view) {
        if (view.getId() == R.id.rl_wxPay) {
            // Without the WeChat app installed, the user gets a toast and no order request is
            // sent.
            boolean wxAppInstalled = SmartApplication.api.isWXAppInstalled();
            if (!wxAppInstalled){
                ToastUtil.showToast(getString(R.string.install_weixin));
                return;
            }
            if (payType == TYPE_INVOICE){
            ShopApi.weChatAppPay(paySn, wxPayCallback);
            }else {
                RedPacketApi.weChatAppPay(paySn,wxPayCallback);
            }
        } else if (view.getId() == R.id.rl_aliPay) {
            if (payType == TYPE_INVOICE){
                ShopApi.aliPayAppPay(paySn, aliPayCallback);
            }else {
                RedPacketApi.aliPayAppPay(paySn,aliPayCallback);
            }
        } else if (view.getId() == R.id.iv_back) {
            onBackPressedSupport();
        }else if (view.getId() == R.id.rl_wallet) {
            showPassWord();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    //微信支付回调
    Action1 wxPayCallback = new Action1<JSONObject>(){
        @Override
        public void call(JSONObject jsonObject) {
            // The content is read twice: as a JSON object for the prepay fields, and as a string
            // for the emptiness check.
            boolean result = jsonObject.getBoolean("result");
            if (result){
                JSONObject contentPay = jsonObject.getJSONObject("content");
                String content = jsonObject.getString("content");
                if (TextUtils.isEmpty(content))
                    ToastUtil.showToast(getString(R.string.empty_pay_info));
                else {
                    PayReq request = new PayReq();
                    request.appId = ConfigUtil.WXPAY_APPID;
                    request.partnerId = ConfigUtil.WXPAY_PARTNERID;
                    request.prepayId = contentPay.getString("prepay_id");
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = contentPay.getString("nonce_str");
                    // The timestamp is in seconds, and this same value goes into both the request
                    // and the signature map.
                    request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    // LinkedHashMap keeps insertion order, and these keys are added in
                    // alphabetical order, so the signed string lists them in that order.
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("appid", request.appId);
                    linkedHashMap.put("noncestr", request.nonceStr);
                    linkedHashMap.put("package", request.packageValue);
                    linkedHashMap.put("partnerid", request.partnerId);
                    linkedHashMap.put("prepayid", request.prepayId);
                    linkedHashMap.put("timestamp", request.timeStamp);
                    // The digest is upper-cased before it is sent.
                    request.sign = buildSign(linkedHashMap).toUpperCase(Locale.CHINA);
                    SmartApplication.api.sendReq(request);
                }
            }
        }
    };

    //支付宝支付成功与否的信息监听handler
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝支付结果返回的包含状态码的结果集
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // 支付宝返回的状态码
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The activity check skips UI work if the fragment is no longer attached
                        // when the result arrives.
                        if (activity != null){
                            onPaySuccess();
                        }
                    } else {
                        if (activity != null){
                            onBackPressedSupport();
                        }
                        ToastUtil.showToast(getString(R.string.pay_failed));
                    }
                    break;
            }
        }
    };
    //支付宝回调
    Action1 aliPayCallback = new Action1<JSONObject>(){
        @Override
        public void call(final JSONObject jsonObject) {
            boolean result = jsonObject.getBoolean("result");
            if (result){
                final String content = jsonObject.getString("content");
                if(TextUtils.isEmpty(content))
                    ToastUtil.showToast(getString(R.string.empty_pay_info));
                else {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the user finishes in the Alipay UI, so it runs on
                            // this thread and is given the application's last activity as host.
                            // The returned map is posted as message 1.
                            Activity lastActivity = SmartApplication.application.getLastActivity();
                            PayTask alipay = new PayTask(lastActivity);
                            Map<String, String> result = alipay.payV2(content, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        }
    };

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        ToastUtil.showToast(getString(R.string.rp_success));
        if (payType == TYPE_INVOICE){
            start(new PaySuccessFragment());
        }else {
            // The balance refresh is asynchronous; the activity finishes without waiting for it.
            findShopMemberBlance();
            Intent intent = new Intent();
            intent.putExtras(arguments);
            activity.setResult(1100, intent);
            activity.finish();
        }
    }
    //微信签名生成
    private String buildSign(LinkedHashMap<String, String> signParams) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append('=');
            stringBuilder.append(entry.getValue());
            stringBuilder.append('&');
        }
        stringBuilder.append("key=").append(ConfigUtil.WXPAY_SECRET);
        String signStr = stringBuilder.toString();
        byte[] signBytes = signStr.getBytes();
        return CommonUtil.getMessageDigest(signBytes);
    }
    @BusReceiver
    public void onEvent(PaymentBean paymentBean) {
        // Receives the WeChat payment outcome through the bus; only status "1" counts as success.
        if (TextUtils.equals(paymentBean.status, "1")) {
            onPaySuccess();
        } else
            ToastUtil.showToast(getString(R.string.pay_failed));
    }

    public void findShopMemberBlance() {
        ShopApi.findShopMemberBalance(AppPreferences.getAccid(),new ActionCallback<JSONObject>() {
            @Override
            public void call(JSONObject response) {
                boolean result = response.getBoolean("result");
                if (result) {
                    AppPreferences.setBalance(response.getString("content"));
                }
            }

            // A failed balance lookup leaves the stored balance unchanged.
            public void faild() {

            }
        });
    }

    public void showPassWord() {
        // With SOFT_INPUT_ADJUST_NOTHING, the window is not resized when the dialog's keyboard
        // opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        PasswordDialog builder = new PasswordDialog(activity);
        builder.setOnPassResultListener(this);
        builder.setCancelable(true);
        builder.isWithDrawals(true);
        // Users with a pay password get the validation views; the rest get the views for setting a
        // password first.
        if (AppPreferences.hasPayPassword()){
            builder.initValidateViews();
            builder.show();
        }else {
            builder.initSetViews();
            builder.show();
        }
        // Focuses the password input once the dialog is shown.
        builder.passwordView.inputView.requestFocus();
    }
    @Override
    public void judgePassSuccess(String password) {

        RedPacketApi.walletAppPay(paySn, password, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject response) {
                boolean result = response.getBoolean("result");
                if (result) {
                    onPaySuccess();
                } else
                    ToastUtil.showToast(response.getString("msg"));
            }
        });

    }

}
