/*
 * Relays a WeChat payment result to the rest of the app. The intent is handed to the IWXAPI, and
 * onResp shows a toast and posts a PaymentBean on the Bus: status "1" when errCode is 0, "0"
 * otherwise. The activity then finishes. It registers on the Bus in onCreate and unregisters in
 * onDestroy.
 */
package com.velteza.smartlife.seller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.PaymentBean;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.Bus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The field is static but is recreated from the application context on every onCreate.
     */
    private static IWXAPI api;
    private PaymentBean payment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(0x00000000);

        api = WXAPIFactory.createWXAPI(getApplicationContext(), ConfigUtil.WXPAY_APPID);
        api.handleIntent(getIntent(), this);

        Bus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Zero is the success code; every other code, cancellation included, is reported as a
        // failure with the SDK's errStr.
        if (resp.errCode == 0) {
            ToastUtil.showToast(getString(R.string.paySuccess));
            payment = new PaymentBean();
            payment.status = "1";
            Bus.getDefault().post(payment);
        } else{
            ToastUtil.showToast(resp.errStr);
            payment = new PaymentBean();
            payment.status = "0";
            Bus.getDefault().post(payment);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        Bus.getDefault().unregister(this);
        super.onDestroy();
    }
}
