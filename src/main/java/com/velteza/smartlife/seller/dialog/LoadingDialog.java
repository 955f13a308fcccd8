/*
 * Builds its whole view in code: a vertical, centred layout with a progress spinner above the
 * loading text, on a rounded, translucent black background.
 */
package com.velteza.smartlife.seller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

/**
 * 模态的加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.CenterDialog);
        // Converts 16 dp to pixels; the corner radius is half of that. On a density-2 screen the
        // padding is 32 px and the radius 16 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(R.string.loading);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        setContentView(layout);
        // Touches outside the dialog leave it open, so it stays modal while the work runs.
        setCanceledOnTouchOutside(false);
    }
}
