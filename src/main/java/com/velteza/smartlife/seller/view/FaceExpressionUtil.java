package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;

/**
 * Shows chat text with its emoticon codes as images, the same way the chat rows do (MoonUtil).
 */
public class FaceExpressionUtil {

    public static void identifyFaceExpression(Context context, TextView textView, String text, int alignment) {
        MoonUtil.identifyFaceExpression(context, textView, text, alignment);
    }
}
