/*
 * Modal agreement prompt built on BaseDialog. The constructor turns the agreement name inside the
 * reminder text into a red, non-underlined link that opens ProtocalActivity from the application's
 * last activity. Affirm reports true and cancel reports false through the optional callback, and
 * either one closes the dialog. The back key and outside touches do not close it, so one of the
 * two buttons must be tapped.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ui.ProtocalActivity;

import rx.functions.Action1;

public class ProtocolDialog extends BaseDialog implements View.OnClickListener {

    private Action1<Boolean> confirmCallback;
    /**
     * Instance initializers run after BaseDialog's constructor but before this constructor's body,
     * so the span exists when setSpan uses it.
     */
    ClickableSpan protocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Started from the last activity, not from the dialog's context; with no such activity
            // the click does nothing.
            Activity activity = SmartApplication.application.getLastActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, ProtocalActivity.class));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Applied on each draw: the link colour comes from resources and the underline is
            // removed.
            ds.setColor(getContext().getResources().getColor(R.color.red_main_bg));
            ds.setUnderlineText(false);
        }
    };

    public ProtocolDialog(Context context, Action1<Boolean> confirmCallback) {
        super(context);
        this.findViewById(R.id.tv_affirm).setOnClickListener(this);
        this.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.confirmCallback = confirmCallback;

        TextView tv_hint_message = findViewById(R.id.tv_hint_message);

        String agreeContent = getContext().getString(R.string.agree_reminder_content);

        String name = getContext().getString(R.string.agree_name);

        // If the name is not in the content, indexOf gives -1 and setSpan throws
        // IndexOutOfBoundsException. A name of length 6 found at index 5 spans characters 5 to 10.
        int indexName = agreeContent.indexOf(name);

        SpannableString spannableString = new SpannableString(agreeContent);
        spannableString.setSpan(protocolSpan, indexName, indexName + name.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint_message.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver clicks to the span.
        tv_hint_message.setMovementMethod(LinkMovementMethod.getInstance());
        setCancelable(false);
    }

    @Override
    protected float getDialogWidth() {
        // The same dimension is used for width and height, so the window is square.
        return SmartApplication.application.getResources().getDimension(R.dimen.dp_300);
    }

    @Override
    protected float getDialogHeight() {
        return SmartApplication.application.getResources().getDimension(R.dimen.dp_300);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_affirm) {
            if (confirmCallback != null) {
                confirmCallback.call(true);
            }

        } else if (v.getId() == R.id.tv_cancel) {
            if (confirmCallback != null) {
                confirmCallback.call(false);
            }
        }
        // Reached for both buttons, so the dialog closes even when no callback was given.
        dismiss();
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_protocol_tip;
    }

    @Override
    protected boolean isCancelableOnOutsideTouch() {
        return false;
    }
}
