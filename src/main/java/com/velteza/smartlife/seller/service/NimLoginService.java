/*
 * Logs the user into the NIM SDK with an account id and token read from AppPreferences, then kicks
 * other clients of the account offline. Logins run as loginTask on a main-thread Handler. loginNim
 * posts it at once, while reLoginNim posts it after one second and uses reLoginPending to keep
 * only one delayed retry queued. A successful login registers kickObserver, which kicks each
 * client in the list it receives and then unregisters itself. Binding returns a binder that
 * exposes this instance, so callers can invoke loginNim or reLoginNim directly.
 */
package com.velteza.smartlife.seller.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velteza.smartlife.seller.util.AppPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NimLoginService extends Service {
    private NimLoginHandler handler;
    /**
     * Set from the moment reLoginNim queues a retry until loginTask starts. It lets reLoginNim
     * ignore repeat calls instead of restarting the one-second delay.
     */
    private AtomicBoolean reLoginPending = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new NimLoginHandler();
    }

    private Observer<List<OnlineClient>> kickObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {

            if (onlineClients == null) {
                return;
            }
            // Each kick is sent on its own. Its outcome is only logged, and one failure does not
            // stop the rest.
            for (OnlineClient onlineClient : onlineClients) {
                NIMClient.getService(AuthService.class).kickOtherClient(onlineClient).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Log.i("NimLoginService", "kitout:success " + param);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.i("NimLoginService", "onFailed: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.i("NimLoginService", "onException: " + exception);

                    }
                });
            }
            // Passing false here stops observing after the first list, so later clients are not
            // kicked until the next successful login registers the observer again.
            observeOtherClients2(false);
        }
    };

    private void observeOtherClients2(boolean userOnliClient) {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(kickObserver, userOnliClient);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("NimLoginService", "onStartCommand");
        loginNim();
        // START_REDELIVER_INTENT makes the system restart a killed service with its last intent,
        // which runs loginNim again.
        return Service.START_REDELIVER_INTENT;
    }

    public void loginNim() {
        Log.i("NimLoginService", "loginNim");
        handler.removeCallbacks(loginTask);
        handler.post(loginTask);
    }

    public void reLoginNim() {
        if (reLoginPending.get()) {
            return;
        }
        reLoginPending.set(true);
        Log.i("NimLoginService", "reLoginNim");
        handler.removeCallbacks(loginTask);
        handler.postDelayed(loginTask, 1000);
    }

    private Runnable loginTask = new Runnable() {

        @Override
        public void run() {
            // Cleared first so that the reLoginNim call below is not blocked by the pending check.
            // With no account id, the task retries every second until one appears.
            reLoginPending.set(false);
            LoginInfo info = new LoginInfo(AppPreferences.getAccid(), AppPreferences.getToken());
            Log.i("NimLoginService", "run");
            if (TextUtils.isEmpty(AppPreferences.getAccid())) {
                reLoginNim();
            } else {
                Log.i("NimLoginService", "status: " + NIMClient.getStatus());

                // Login is tried only from these six states. Any other status ends the task
                // without scheduling a retry.
                if (NIMClient.getStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() == StatusCode.FORBIDDEN ||
                        NIMClient.getStatus() == StatusCode.NET_BROKEN || NIMClient.getStatus() == StatusCode.PWD_ERROR
                        || NIMClient.getStatus() == StatusCode.KICK_BY_OTHER_CLIENT || NIMClient.getStatus() == StatusCode.KICKOUT) {
                    NIMClient.getService(AuthService.class).login(info).setCallback(loginCallback);
                    Log.i("NimLoginService", "status2: " + NIMClient.getStatus());

                }
            }
        }
    };

    private RequestCallbackWrapper<LoginInfo> loginCallback = new RequestCallbackWrapper<LoginInfo>() {
        @Override
        public void onResult(int code, LoginInfo result, Throwable exception) {
            Log.i("NimLoginService", "LoginOnResult");
        }

        @Override
        public void onSuccess(LoginInfo info) {
            super.onSuccess(info);
            Log.i("NimLoginService", "LoginOnSuccess");
            // This is the only place where kickObserver gets registered, and only after a login
            // succeeds.
            observeOtherClients2(true);
        }

        @Override
        public void onFailed(int code) {
            super.onFailed(code);
            Log.i("NimLoginService", "LoginOnFailed");
        }

        @Override
        public void onException(Throwable exception) {
            super.onException(exception);

            Log.i("NimLoginService", "LoginOnException");

        }


    };

    @Override
    public void onDestroy() {
        handler.removeCallbacks(loginTask);
        // Reset together with removing the task, because the queued retry it guarded no longer
        // exists.
        reLoginPending.set(false);
        observeOtherClients2(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new NimLoginBinder();
    }

    public class NimLoginBinder extends Binder {
        public NimLoginService getService() {
            return NimLoginService.this;
        }

    }

    public static class NimLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

        }
    }

}
