/*
 * Counts down on a text view, showing the remaining whole seconds through the R.string.second
 * format on each tick. When the count ends, it restores the R.string.getCode text and re-enables
 * the view. The view is held only weakly, so get() returns null once the view is collected.
 */
package com.velteza.smartlife.seller.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

import java.lang.ref.WeakReference;

public class CaptchaCountDownTimer extends CountDownTimer {
    private WeakReference<TextView> textViewRef;
    private Context context;
    public CaptchaCountDownTimer(Context context,long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        textViewRef = new WeakReference<>(textView);
    }
    @SuppressLint("StringFormatMatches")
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,800 ms remaining shows 59.
        textViewRef.get().setText(context.getResources().getString(R.string.second, millisUntilFinished/1000));
    }

    @Override
    public void onFinish() {
        cancel();
        textViewRef.get().setText(context.getResources().getString(R.string.getCode));
        textViewRef.get().setEnabled(true);
    }

}
