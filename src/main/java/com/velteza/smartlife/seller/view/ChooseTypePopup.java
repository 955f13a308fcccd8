/*
 * Full-screen popup showing a person's avatar and name above three buttons with ids iv_video,
 * iv_call and iv_cancle. The constructor configures the window, inflates the layout, fills the
 * texts and avatar, and attaches a single listener to all three buttons. That listener must
 * therefore tell the clicks apart by view id and dismiss the popup itself.
 */
package com.velteza.smartlife.seller.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.squareup.picasso.Picasso;

public class ChooseTypePopup extends PopupWindow {

    @SuppressLint("NewApi")
    public ChooseTypePopup(final Context context, String imgUrl, String name, View.OnClickListener clickListener) {
        super();

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The color has alpha 0, so the window gets a background drawable that is fully
        // transparent.
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));

        // Focusable together with outside-touchable lets a touch outside the content or the back
        // key dismiss the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.popupwindow);


        // Inflated with the application's inflater; the passed context is only used for string
        // lookups.
        LayoutInflater inflater = (LayoutInflater) SmartApplication.application.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view_popup = inflater.inflate(R.layout.pop_choosemtype, null);
        this.setContentView(view_popup);
        final TextView choose_title = (TextView) getContentView().findViewById(R.id.choose);
        choose_title.setText(context.getString(R.string.choose_one_type));
        TextView down_tx = (TextView) getContentView().findViewById(R.id.down_tx);
        down_tx.setText(context.getString(R.string.start_chat));

        TextView tv_name = (TextView) getContentView().findViewById(R.id.tv_callName);
        tv_name.setText(name);

        AvatarImageView aiv_imgpic = (AvatarImageView) getContentView().findViewById(R.id.aiv_imgPic);
        // The avatar falls back in order: load imgUrl through Picasso with a placeholder and error
        // image, else draw the first character of name in a fixed color ("Lily" shows "L"), else
        // show the placeholder image.
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(SmartApplication.application).load(CommonUtil.getImg(imgUrl)).error
                    (R.mipmap.ic_placepersonimg).placeholder(R.mipmap.ic_placepersonimg).into(aiv_imgpic);
        } else if (!TextUtils.isEmpty(name)) {
            int color2 = ContextCompat.getColor(getContentView().getContext(), R.color.color_ffFF2195F2);
            String subText = name.substring(0, 1);
            aiv_imgpic.setTextAndColor(subText, color2);
        } else {
            aiv_imgpic.setImageResource(R.mipmap.ic_placepersonimg);
        }

        View iv_videocall = getContentView().findViewById(R.id.iv_video);
        iv_videocall.setOnClickListener(clickListener);
        View iv_audiocall = getContentView().findViewById(R.id.iv_call);
        iv_audiocall.setOnClickListener(clickListener);
        View iv_cancle = getContentView().findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(clickListener);
    }
}
