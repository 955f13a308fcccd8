/*
 * Every subclass gets the CenterDialog theme through this only constructor and passes just a
 * context.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.velteza.smartlife.seller.R;

/**
 * 自绘背景的对话框基类：无标题、透明窗口背景
 */
public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.CenterDialog);
    }
}
