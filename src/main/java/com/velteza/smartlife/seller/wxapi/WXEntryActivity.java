/*
 * Receives WeChat OpenSDK results for login or share requests and turns a granted auth code into
 * the user's WeChat nickname and a WeChat binding for the shop member. onCreate and onNewIntent
 * hand the delivered intent to the IWXAPI, which calls back onResp. On success, the code is
 * exchanged through ServerApi.AccessTokenHttp for openid and tokens. getWxUserInfo then fetches
 * the nickname, saves it in AppPreferences, posts it on the Bus, binds the openid through ShopApi
 * and finishes. Denied, cancelled or other error results finish at once.
 */
package com.velteza.smartlife.seller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.http.ServerApi;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.Bus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.functions.Action1;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends Activity  implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final String appSecret = ConfigUtil.WXPAY_SECRET; //密钥
    private static final String appId = ConfigUtil.WXPAY_APPID; //应用ID

    /**
     * Filled by the network callbacks. openId is read again by the bind call, where a same-named
     * parameter shadows it, so that call uses WXEntryActivity.this.openId.
     */
    private String accessToken = "", refreshToken = "", openId = "", nickName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The background is fully transparent, so the activity is not seen while it relays the
        // callback.
        getWindow().getDecorView().setBackgroundColor(0x00000000);

        // api must exist before any handleIntent call, including the later ones in onNewIntent.
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this, ConfigUtil.WXPAY_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent return the newest delivery rather than the one the
        // activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.w("test_bug", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w("test_bug", "onResp");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权拒绝
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                // Only failed login requests show a toast; a cancelled share just closes.
                if (resp.getType() == 1) { //1是请求code,2是分享
                    ToastUtil.showToast(getString(R.string.load_failed));
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The one-time code is traded for tokens with the OAuth authorization_code grant,
                // using the app id and secret from ConfigUtil.
                String code = ((SendAuth.Resp) resp).code;
                // The request map is the shared SmartApplication.params instance, so these keys
                // are written into that shared map.
                ArrayMap<String, String> params = SmartApplication.params;
                params.put("appid", appId);
                params.put("secret", appSecret);
                params.put("code", code);
                params.put("grant_type", "authorization_code");
                // The activity is not finished here; it stays open until getWxUserInfo's callback
                // finishes it.
                ServerApi.AccessTokenHttp(params,  new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonArray) {
                            openId = jsonArray.getString("openid");
                            accessToken = jsonArray.getString("access_token");
                            refreshToken = jsonArray.getString("refresh_token");

                            getWxUserInfo(openId, accessToken);
                        }
                    });

                break;
            default:
                finish();
                break;
        }
    }

    //获取当前用户信息
    public void getWxUserInfo(final String openId, final String accessToken) {

        // The same shared map as the token request, now also given openid and access_token.
        ArrayMap<String, String> params = SmartApplication.params;
        params.put("openid", openId);
        params.put("access_token", accessToken);

        ServerApi.UserInfoHttp(params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonArray) {
                nickName = jsonArray.getString("nickname");
                //save nickname and post it on the bus
                AppPreferences.getInstance().put("wxNickName", nickName);
                // Inside the anonymous Action1, this is the callback object, not the activity, and
                // it is registered only while the nickname is posted.
                Bus.getDefault().register(this);
                Bus.getDefault().post(nickName);
                Bus.getDefault().unregister(this);

                //bind WeChat ID
                ShopApi.bindShopMemberWeChat(AppPreferences.getAccid(), WXEntryActivity.this.openId, new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject object) {
                            object.getBoolean("result").booleanValue();
                        }
                    });
                // finish runs straight after the bind request is sent, without waiting for its
                // reply.
                finish();
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity itself from the Bus in case it was registered.
        Bus.getDefault().unregister(this);
        finish();
    }
}
