/*
 * Polls device connectivity from a service and stores the result in a field on the application
 * object. pollTask runs on a main-thread Handler, writes the flag from isNetworkAvailable and
 * always reposts itself. The flag is therefore refreshed every 10 seconds until onDestroy removes
 * the task.
 */
package com.velteza.smartlife.seller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velteza.smartlife.seller.SmartApplication;

public class NetworkService extends Service {
    private NetworkHandler handler;
    /**
     * Every 10 seconds stores the connectivity result in isNetAvailable, which the other services
     * wait for.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            SmartApplication.application.isNetAvailable = isNetworkAvailable(SmartApplication.application);
            handler.postDelayed(pollTask, 10000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new NetworkHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps a single polling loop even when the service is started several
        // times, and the zero delay gives an immediate first reading.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 0);
        return START_STICKY;
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state. A missing manager, a null array and an empty array all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class NetworkHandler extends Handler {

    }
}
