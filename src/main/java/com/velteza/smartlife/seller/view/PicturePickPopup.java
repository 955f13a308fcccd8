/*
 * Presents a full-screen, dimmed popup with choices to pick an existing photo or take a new one,
 * plus a cancel button. All four clickable views share onClick. It closes the window first and
 * then, if a listener exists, calls onPickPhoto or onTakePhoto depending on the button hit. Cancel
 * and the main_content layout only close the popup.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velteza.smartlife.seller.R;

public class PicturePickPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    private RelativeLayout mainContent;
    private PickPhotoListener listener;

    public PicturePickPopup(Context context, PickPhotoListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pic_alert_dialog, null);
        takePhotoButton = contentView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = contentView.findViewById(R.id.btn_pick_photo);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        mainContent = contentView.findViewById(R.id.main_content);

        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        // Listening on main_content makes a tap on the layout's body act the same as cancel.
        mainContent.setOnClickListener(this);

        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 0xa0000000 is translucent black at alpha 160, which dims the screen under the
        // MATCH_PARENT window.
        setBackgroundDrawable(new ColorDrawable(0xa0000000));
    }

    @Override
    public void onClick(View v) {
        // dismiss() runs before the callback, so the window is already closing when the listener
        // starts its work.
        dismiss();
        if (listener != null) {
            if (v == pickPhotoButton) {

                listener.onPickPhoto();
            } else if (v == takePhotoButton) {

                listener.onTakePhoto();
            }
        }
    }

    public interface PickPhotoListener {

        void onPickPhoto();

        void onTakePhoto();
    }
}
