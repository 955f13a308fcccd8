/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.auth.AuthService (the IM SDK is not
 * served): login, logout and kicking the account's other devices, kept in the app's process. A
 * login with a non-empty account and token succeeds (no server checks the token).
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;

public class AuthService {
    private static final int CODE_NO_SUCH_CLIENT = 404;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            NIMClient.setStatus(StatusCode.PWD_ERROR);
            return NIMClient.answer(NIMClient.CODE_PWD_ERROR, null);
        }
        NIMClient.setStatus(StatusCode.LOGINING);
        SdkCache.setAccount(info.getAccount());
        NIMClient.setStatus(StatusCode.LOGINED);
        return NIMClient.answer(NIMClient.CODE_SUCCESS, info);
    }

    public void logout() {
        NIMClient.setStatus(StatusCode.UNLOGIN);
    }

    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        AuthServiceObserver observer = NIMClient.getService(AuthServiceObserver.class);
        if (!observer.clients.remove(client)) {
            return NIMClient.answer(CODE_NO_SUCH_CLIENT, null);
        }
        observer.otherClients.tell(new ArrayList<>(observer.clients));
        return NIMClient.answer(NIMClient.CODE_SUCCESS, null);
    }
}
