package com.velteza.smartlife.seller.yuntx.activity;

import android.os.Handler;
import android.os.SystemClock;

import com.velteza.smartlife.seller.ui.base.BaseActivity;

public class BaseChatActivity extends BaseActivity {

    private int containerId;

    /**
     * Shared by every instance. Posted tasks are tagged with their activity and removed when
     * it is destroyed.
     */
    private static final Handler handler = new Handler();
    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /** Runs the task after the delay unless the activity is finishing by then. */
    protected final void runDelayed(final Runnable task, long delay) {

        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted.
                if (isFinishing()) {
                    return;
                }

                task.run();
            }
        }, this, SystemClock.uptimeMillis() + delay);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(this);
        super.onDestroy();
    }
}
