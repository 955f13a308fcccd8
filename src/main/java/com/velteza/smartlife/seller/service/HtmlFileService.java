/*
 * Keeps HTML files refreshed through HtmlFileUtils. updateTask runs on a Handler bound to the main
 * thread, waits for the application's network flag, then calls init(true) and reschedules itself.
 * A bus event can also trigger init(false) at any time, apart from that schedule. Events arrive
 * only between the bus registration in onCreate and the unregistration in onDestroy.
 */
package com.velteza.smartlife.seller.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.HtmlUpdateBean;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.util.HtmlFileUtils;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

public class HtmlFileService extends Service {
    private HtmlFileHandler handler;

    /**
     * Checks every 10 seconds until isNetAvailable is true. After each init(true) it repeats hourly
     * (3,600,000 ms = 60 min).
     */
    private Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            Log.w("test_bug", "will init isNet = " + SmartApplication.application.isNetAvailable);
            // Drops any duplicate pending post before rescheduling, so exactly one timer of either
            // the hourly or the ten-second kind stays queued.
            handler.removeCallbacks(this);
            SmartApplication application = SmartApplication.application;
            if (application.isNetAvailable) {
                HtmlFileUtils.getInstance().init(true);
                handler.postDelayed(this, 3600000);
            } else {
                handler.postDelayed(updateTask, 10000);
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new HtmlFileHandler();
        Bus.getDefault().register(this);
    }

    @BusReceiver
    public void onEvent(HtmlUpdateBean b) {
        // Null events are ignored. Any non-null HtmlUpdateBean starts an immediate refresh and
        // shows a toast.
        if (b != null) {
            HtmlFileUtils.getInstance().init(false);
            ToastUtil.showToast(getString(R.string.hot_file_start));
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("test_bug", "HtmlFileService onStartCommand");
        // Restarting from zero delay runs a check at once and resets the hourly cycle on every
        // start command.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 0);
        return START_STICKY;
    }

    public static class HtmlFileHandler extends Handler {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending task ends the loop; otherwise the runnable would keep firing after
        // the service is gone.
        handler.removeCallbacks(updateTask);
        Bus.getDefault().unregister(this);
    }
}
