/*
 * Lets the shop member bind, unbind and choose WeChat or Alipay as the payout method. When the
 * view is created it asks the server for both binding states. showWxBinding and showZfbBinding
 * draw each row and store its state as a Boolean tag on the account-name view, and onClick and
 * onLongClick read that tag later. Tapping an unbound row starts authorization: WeChat goes
 * through the WeChat SDK and its result comes back on Bus, and Alipay uses an authorization string
 * from the server run by AuthTask. Tapping a bound row selects it, and long-pressing a bound row
 * unbinds it after confirmation; the launch arguments decide the title, where a selection leads
 * and where back goes.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.AuthResult;
import com.velteza.smartlife.seller.bean.BindMsgBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.account.PayAccountFragment;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 绑定微信、支付宝页面
 */
public class BindAccountFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Carries the choice to the next screen or back to the caller: key "isWx" is true for WeChat
     * and false for Alipay. It is rebuilt on each selection.
     */
    private Bundle resultBundle;
    private TextView titleView;
    public ImageView iv_back;
    public TextView tv_addZfbAccount, tv_wxAccountName, tv_authorizeBanding, tv_zfbAccountName, tv_addZfb;
    public TextView tv_authorize;
    public ImageView iv_toWx, iv_toZfb;
    private RelativeLayout wxLayout, zfbLayout;
    private boolean isWithdrawal; //是从未提现进来
    /**
     * Payout method already set when this screen opened, compared with the WX_BIND and ALI_BIND
     * values. It is emptied when that method is unbound, which also changes where the back button
     * goes.
     */
    private String currentPayType;
    private boolean isFirst; //是否首次设置打款方式
    /**
     * One builder is reused for each unbind confirmation; its title, message and buttons are set
     * again before every show.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * These strings name the account to the server in unbind calls, and setPayType sends the same
     * literal values.
     */
    public static final String ALI_BIND = "aliPay"; //支付宝
    public static final String WX_BIND = "weChat"; //微信

    /**
     * Expects arguments with the boolean keys "isDrawals" and "isFirst" and the string
     * "currentPayType", all read in onCreateView.
     */
    public static BindAccountFragment newInstance(Bundle bundle) {
        BindAccountFragment fragment = new BindAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the view is built because onViewCreated needs isWithdrawal and
        // isFirst for the title, and the binding rows use isWithdrawal. A missing boolean key
        // reads as false and a missing string as null, which TextUtils treats as empty.
        if (isAdded()) {
            isWithdrawal = getArguments().getBoolean("isDrawals"); //判断是否从未提现进来
            isFirst = getArguments().getBoolean("isFirst");
            currentPayType = getArguments().getString("currentPayType");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //从授权页返回后恢复按钮可点击状态
        tv_authorize.setEnabled(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The builder needs the host activity, so it is made here, after the fragment is attached.
        dialogBuilder = new AlertDialog.Builder(activity);
        titleView = view.findViewById(R.id.tool_title);
        iv_back = view.findViewById(R.id.iv_back);
        iv_toWx = view.findViewById(R.id.iv_toWx);
        iv_toZfb = view.findViewById(R.id.iv_toZfb);
        tv_authorize = view.findViewById(R.id.tv_authorize); //微信授权
        tv_addZfbAccount = view.findViewById(R.id.tv_addZfbAccount); //添加支付宝账户
        tv_wxAccountName = view.findViewById(R.id.tv_wxAccountName); //绑定状态
        tv_authorizeBanding = view.findViewById(R.id.tv_authorizeBanding); //绑定
        tv_zfbAccountName = view.findViewById(R.id.tv_zfbAccountName);
        tv_addZfb = view.findViewById(R.id.tv_addZfb);
        wxLayout = view.findViewById(R.id.rl_wx);
        zfbLayout = view.findViewById(R.id.rl_zfb);

        // Registration lets the WeChat authorization result reach onEvent; onDestroy unregisters
        // it.
        Bus.getDefault().register(this);
        // Withdrawal mode takes priority over first-time mode when both flags are set.
        if (isWithdrawal) {
            titleView.setText(getString(R.string.selectWithDrawalsAccount));
        } else if (isFirst) {
            titleView.setText(getString(R.string.choose_pay_method));
        } else {
            titleView.setText(getString(R.string.change_pay_method));
        }

        wxLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        wxLayout.setOnLongClickListener(this);
        zfbLayout.setOnLongClickListener(this);

        // The rows are drawn only after this asynchronous query answers, so until then both tags
        // stay null.
        queryShopMemberBindMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
    }

    /**
     * 微信授权完成
     */
    @BusReceiver
    public void onEvent(String result) {
        // The String payload is not read. Any delivery counts as a successful WeChat authorization
        // and marks the row bound without asking the server again.
        ToastUtil.showToast(getString(R.string.accredit_success));
        showWxBinding(true);
    }

    /**
     * 查询绑定信息
     */
    public void queryShopMemberBindMsg() {
        ShopApi.queryShopMemberBindMsg(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // On a false result nothing changes, so the rows keep their layout defaults and
                // null tags.
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    BindMsgBean bindMsgBean = JSONObject.parseObject(jsonObject.getString("content"), BindMsgBean.class);
                    showWxBinding(bindMsgBean.isBindWeChat);
                    showZfbBinding(bindMsgBean.isBindAliPay);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx: // 微信账户
                // A null tag means the binding query has not answered yet. The empty branch lets
                // the click fall through to selecting WeChat, the same as for a bound account,
                // while a false tag starts authorization and returns without selecting.
                if (tv_wxAccountName.getTag() == null) {

                } else if (!(boolean) tv_wxAccountName.getTag()) {
                    authorizeWeChat();
                    return;
                }
                setPayType(true);
                break;
            case R.id.rl_zfb: //支付宝账户
                // Same three-way check for Alipay: a null tag falls through to selection, false
                // starts authorization and true selects.
                if (tv_zfbAccountName.getTag() == null) {

                } else if (!(boolean) tv_zfbAccountName.getTag()) {
                    authorizeAliPay();
                    return;
                }
                setPayType(false);
                break;
            case R.id.iv_back:
                // When no payout method exists yet and this is not withdrawal mode, back returns
                // to MainFragment rather than to the previous screen. Unbinding the current method
                // clears currentPayType, which moves back onto this MainFragment path.
                if (isWithdrawal || !TextUtils.isEmpty(currentPayType)) {
                    pop();
                } else {
                    popTo(MainFragment.class, false);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // Only a row whose tag is exactly Boolean.TRUE offers unbinding; unbound or not-yet-loaded
        // rows do nothing. The method returns true in every case, so a long press never also fires
        // onClick.
        if (v.getId() == R.id.rl_wx && Boolean.TRUE.equals(tv_wxAccountName.getTag()) || v.getId() == R.id.rl_zfb && Boolean.TRUE.equals(tv_zfbAccountName.getTag())) {
            dialogBuilder.setTitle(getString(R.string.reminder));
            dialogBuilder.setMessage(getString(R.string.ensure_unbind));
            dialogBuilder.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //解绑
                    ShopApi.unbindShopMember(AppPreferences.getAccid(), v.getId() == R.id.rl_wx ? WX_BIND : ALI_BIND, new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonObject) {
                            // The captured view decides which account was unbound. If it was the
                            // current payout method, currentPayType is cleared, so any later
                            // selection goes to the server instead of returning early.
                            boolean result = jsonObject.getBoolean("result");
                            if (result) {
                                ToastUtil.showToast(getString(R.string.unbind_success));
                                if (v.getId() == R.id.rl_wx) {
                                    if (TextUtils.equals(currentPayType, WX_BIND)) {
                                        currentPayType = "";
                                    }
                                    showWxBinding(false);
                                } else {
                                    if (TextUtils.equals(currentPayType, ALI_BIND)) {
                                        currentPayType = "";
                                    }
                                    showZfbBinding(false);
                                }
                            } else {
                                ToastUtil.showToast(getString(R.string.unbind_failed));
                            }
                        }
                    });
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
            dialogBuilder.show();
        }
        return true;
    }

    /**
     * 选择支付方式
     *
     * @param isWx true:微信 false:支付宝
     */
    private void setPayType(boolean isWx) {
        // Trace: in change mode with currentPayType "weChat", tapping WeChat finds the same value,
        // returns result code 100 with isWx true and pops without a request. Tapping Alipay
        // instead sends "aliPay" to the server first.
        resultBundle = new Bundle();
        resultBundle.putBoolean("isWx", isWx);
        // Withdrawal mode saves no payout type; it only opens WithdrawFragment with the chosen
        // account.
        if (isWithdrawal) {
            //是从提现进入的
            start(WithdrawFragment.newInstance(resultBundle));
        } else {
            String payType;
            if (isWx) {
                payType = "weChat";
            } else {
                payType = "aliPay";
            }
            if (!TextUtils.isEmpty(currentPayType)) {
                if (TextUtils.equals(payType, currentPayType)) {
                    //若跟当前打款方式一致
                    setFragmentResult(100, resultBundle);
                    pop();
                    return;
                }
            }
            ShopApi.setPayType(payType, new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        // First-time setup replaces this screen with PayAccountFragment instead of
                        // returning a result.
                        if (isFirst) {
                            //是首次从选择打款方式进来的
                            startWithPop(PayAccountFragment.newInstance());
                            return;
                        }
                        setFragmentResult(100, resultBundle);
                        pop();
                    } else {
                        // On failure the screen stays open and shows the server's msg text.
                        ToastUtil.showToast(jsonObject.get("msg").toString());
                    }
                }
            });
        }
    }

    /**
     * 微信授权
     */
    private void authorizeWeChat() {
        // The authorize button stays disabled while the WeChat app is in front. onResume enables
        // it again when the user comes back, and the early return below enables it again when
        // WeChat is not installed.
        tv_authorize.setEnabled(false);
        //判断当前手机是否安装微信
        if (!SmartApplication.api.isWXAppInstalled()) {
            ToastUtil.showToast(getString(R.string.install_weixin));
            tv_authorize.setEnabled(true);
            return;
        }
        Toast myToast = Toast.makeText(activity, getString(R.string.entering), Toast.LENGTH_LONG);
        // A long toast is kept up for 5000 ms while the WeChat app opens.
        CommonUtil.showMyToast(activity, myToast, 5000);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "smartlife_shop";
        // The request only launches WeChat; its result comes back outside this method and reaches
        // onEvent through Bus.
        SmartApplication.api.sendReq(req);
    }

    /**
     * 支付宝授权
     */
    private void authorizeAliPay() {
        // Works in two steps: the server first returns the authorization string in content, then
        // the Alipay SDK runs it and the returned user id is bound on the server. A false result
        // from the first call ends the flow with no message.
        ShopApi.loginAliPay(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    // AuthTask.authV2 blocks while the Alipay screen is shown, so it runs on an io
                    // thread. The result map is moved back to the main thread before the UI is
                    // touched.
                    Observable.just(jsonObject).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).flatMap(new Func1<JSONObject, Observable<Map<String, String>>>() {
                        @Override
                        public Observable<Map<String, String>> call(JSONObject jsonObject) {
                            AuthTask alipay = new AuthTask(activity);
                            Map<String, String> result = alipay.authV2(jsonObject.getString("content"), true);
                            return Observable.just(result);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map<String, String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Map<String, String> stringStringMap) {
                            AuthResult authResult = new AuthResult(stringStringMap, true);
                            String resultStatus = authResult.getResultStatus();
                            String resultCode = authResult.getResultCode();
                            // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                                // The Alipay user id is sent to the server only after both status
                                // checks pass, and the row is marked bound only when the server
                                // accepts it.
                                ShopApi.bindShopMemberAliPay(AppPreferences.getAccid(), authResult.getUserId(), new Action1<JSONObject>() {
                                    @Override
                                    public void call(JSONObject jsonObject) {
                                        boolean result = jsonObject.getBoolean("result");
                                        if (result) {
                                            showZfbBinding(true);
                                            ToastUtil.showToast(getString(R.string.accredit_success));
                                        } else {
                                            ToastUtil.showToast(jsonObject.getString("msg"));
                                        }
                                    }
                                });
                            } else {
                                // Any other status or code shows the generic authorization-failed
                                // message, and the row stays unbound.
                                ToastUtil.showToast(getString(R.string.accredit_failed));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示微信绑定情况
     *
     * @param result true:已绑定 false:未绑定
     */
    private void showWxBinding(boolean result) {
        // The Boolean tag set here is the state that onClick and onLongClick read. The arrow is
        // shown only in withdrawal mode, where tapping a bound row goes on to the withdrawal
        // screen.
        if (result) {
            tv_wxAccountName.setText(getString(R.string.binded));
            tv_wxAccountName.setTag(true); //标记为已绑定
            tv_authorizeBanding.setText(getString(R.string.long_press_unbind));
            tv_authorize.setVisibility(View.GONE);
            if (isWithdrawal) { //若是从未提现进来
                iv_toWx.setVisibility(View.VISIBLE);
            } else {
                iv_toWx.setVisibility(View.GONE);
            }
        } else {
            tv_wxAccountName.setTag(false); //标记为未绑定
            tv_wxAccountName.setText(R.string.notBandWx); //未绑定微信
            tv_authorizeBanding.setText(R.string.AuthorizeWx); //授权绑定微信
            iv_toWx.setVisibility(View.GONE);
            tv_authorize.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示支付宝绑定情况
     *
     * @param result true:已绑定 false:未绑定
     */
    private void showZfbBinding(boolean result) {
        // Works like showWxBinding for the Alipay row: the tag stores the state, the add button
        // hides once bound, and the arrow shows only in withdrawal mode.
        if (result) {
            tv_zfbAccountName.setText(getString(R.string.binded));
            tv_zfbAccountName.setTag(true); //标记已绑定
            tv_addZfb.setText(getString(R.string.long_press_unbind));
            tv_addZfbAccount.setVisibility(View.GONE);
            if (isWithdrawal) { //若是从未提现进来
                iv_toZfb.setVisibility(View.VISIBLE);
            } else {
                iv_toZfb.setVisibility(View.GONE);
            }
        } else {
            tv_zfbAccountName.setText(R.string.notAddZFBAccount);
            tv_zfbAccountName.setTag(false); //标记为未绑定
            tv_addZfb.setText(R.string.AuthorizeZFB); //授权绑定支付宝
            iv_toZfb.setVisibility(View.GONE);
            tv_addZfbAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentViewId() {
        // The same layout serves the withdrawal, first-time and change modes; the code changes
        // only the title, row texts and arrows.
        return R.layout.fragment_selectwithdrawals_account;
    }
}
