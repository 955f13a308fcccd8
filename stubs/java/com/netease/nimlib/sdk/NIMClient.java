/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.NIMClient (the IM SDK is not served;
 * it needs NetEase's servers). The IM service keeps its state in the app's process: login state,
 * sessions, messages, unread counts. Answers and observer calls arrive on the main looper. Traffic
 * from the other side enters through IncomingTraffic.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    /** Result codes of the replacement: 200 done, 302 bad account or token, 1000 not logged in. */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_PWD_ERROR = 302;
    public static final int CODE_EXCEPTION = 1000;

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Handler mainHandler;
    private static Context context;
    private static SDKOptions options = new SDKOptions();
    private static StatusCode status = StatusCode.UNLOGIN;
    private static boolean notificationEnabled;

    /** Keeps the options and, given a login info, logs in with it as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        if (options != null) {
            NIMClient.options = options;
        }
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    /** Shows new incoming messages in the status bar while on. */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static StatusCode getStatus() {
        return status;
    }

    // The members below are the replacement's own, used by its services and IncomingTraffic.

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /** Sets the login state at once and tells the online-status observers on the main looper. */
    public static void setStatus(StatusCode code) {
        status = code;
        if (code != StatusCode.LOGINED && code != StatusCode.LOGINING) {
            SdkCache.setAccount(null);
        }
        getService(AuthServiceObserver.class).onlineStatus.tell(code);
    }

    public static synchronized void post(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    /** A future that hands code and result to its callback on the main looper. */
    public static <T> AbortableFuture<T> answer(final int code, final T result) {
        return new AbortableFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == CODE_SUCCESS) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        };
    }
}
