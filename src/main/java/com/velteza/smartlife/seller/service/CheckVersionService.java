/*
 * Runs a one-time app update check from a background service. A Handler created in onCreate, and
 * so bound to the main thread, runs checkTask, which waits for the network flag on the application
 * object and then hands off to AppUpdateManager. Each start command restarts this wait with no
 * delay, and onDestroy cancels it.
 */
package com.velteza.smartlife.seller.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.util.AppUpdateManager;

public class CheckVersionService extends Service {
    private CheckVersionHandler handler;

    /**
     * Re-checks every 5 seconds until isNetAvailable is true, then runs the update check once and
     * stops rescheduling.
     */
    Runnable checkTask = new Runnable() {

        @Override
        public void run() {
            // Clears any other queued copy of this runnable so that a retry and a fresh start
            // never both stay pending.
            handler.removeCallbacks(this);
            SmartApplication application=SmartApplication.application;
            if (application.isNetAvailable) {
                AppUpdateManager.getInstance().init();
            } else {
                handler.postDelayed(checkTask, 5000);
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new CheckVersionHandler();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing before posting keeps at most one pending check, so repeated starts do not stack
        // parallel polling loops.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, 0);
        return START_STICKY;
    }

    private class CheckVersionHandler extends Handler {

    }
}
