/*
 * Lets the user switch between online and offline payment in a full-screen, dimmed popup and then
 * confirm the choice. The current choice is kept in myIsOnlinePayment as the string "online" or
 * "offline". The chosen option's text is colored red and the other blue. Tapping an option updates
 * both the colors and the string and notifies the listener at once without closing. The ensure
 * button hands the stored string to onPaymentEnsure and closes the popup.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

public class PaymentPopup extends PopupWindow implements View.OnClickListener{

    private View contentView;
    private TextView payOnlineText;
    private TextView payOfflineText;
    private TextView cancelText;
    private TextView ensureText;
    private RelativeLayout mainContent;
    private Context context;

    private PaymentListener listener;

    /**
     * This field is public and mutable: it starts as the constructor argument, option taps
     * overwrite it, and it is the value passed on confirm.
     */
    public String myIsOnlinePayment;

    public PaymentPopup(Context context, PaymentListener listener, String isOnlinePayment) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.myIsOnlinePayment = isOnlinePayment;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.payment_dialog, null);
        payOnlineText = contentView.findViewById(R.id.pay_online);
        payOfflineText = contentView.findViewById(R.id.pay_offline);

        // Any value other than exactly "online" falls to the else branch, so "offline", for
        // example, marks the offline text as chosen.
        if(isOnlinePayment.equals("online")){

            payOnlineText.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
            payOfflineText.setTextColor(context.getResources().getColor(R.color.blue));
        }else{

            payOnlineText.setTextColor(context.getResources().getColor(R.color.blue));
            payOfflineText.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
        }

        cancelText = contentView.findViewById(R.id.btn_cancel);
        ensureText = contentView.findViewById(R.id.btn_ensure);
        mainContent = contentView.findViewById(R.id.main_content);

        cancelText.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        payOnlineText.setOnClickListener(this);
        payOfflineText.setOnClickListener(this);
        mainContent.setOnClickListener(this);

        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(0xa0000000));
    }

    @Override
    public void onClick(View v) {
        // All handling sits inside this null check, so with no listener no tap changes the
        // selection or closes the popup, not even cancel. main_content is registered but matches
        // no branch, so tapping it does nothing.
        if (listener != null) {
            if (v == payOnlineText) {

                payOnlineText.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
                payOfflineText.setTextColor(context.getResources().getColor(R.color.blue));
                myIsOnlinePayment = "online";

                listener.onPayOnline();
            } else if (v == payOfflineText) {

                payOnlineText.setTextColor(context.getResources().getColor(R.color.blue));
                payOfflineText.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
                myIsOnlinePayment = "offline";

                listener.onPayOffline();
            } else if (v == cancelText) {

                dismiss();
            } else if (v == ensureText){

                // This passes the last chosen string: after tapping offline and then ensure,
                // onPaymentEnsure receives "offline", and the popup then closes.
                listener.onPaymentEnsure(myIsOnlinePayment);
                dismiss();
            }
        }
    }

    public interface PaymentListener {

        void onPayOnline();

        void onPayOffline();

        void onPaymentEnsure(String payment);
    }
}
