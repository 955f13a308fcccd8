/*
 * Covers the screen with a dimmed, full-size popup that offers one action button and a cancel
 * button. Clicks on the action button, the cancel button and the main_content layout all go
 * through onClick. It closes the window first and calls DeletePhotoListener.onDeletePhoto only for
 * the action button.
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

public class DeletePhotoPopup extends PopupWindow implements View.OnClickListener{

    private View contentView;
    private Button takePhotoButton;
    private Button cancelButton;
    private RelativeLayout mainContent;

    private DeletePhotoListener listener;


    public DeletePhotoPopup(Context context, DeletePhotoListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.delete_alert_dialog, null);
        takePhotoButton = contentView.findViewById(R.id.btn_take_photo);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        mainContent = contentView.findViewById(R.id.main_content);

        cancelButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        // Because main_content is registered, a tap on the layout's body also closes the popup
        // without a callback.
        mainContent.setOnClickListener(this);

        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // ARGB 0xa0000000 is black at alpha 160 of 255, which dims the screen behind the full-size
        // window.
        setBackgroundDrawable(new ColorDrawable(0xa0000000));
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for every clicked view, even when listener is null; only the callback
        // depends on which view was hit.
        dismiss();
        if (listener != null) {
            if (v == takePhotoButton) {
                listener.onDeletePhoto();
            }
        }
    }


    public interface DeletePhotoListener {

        void onDeletePhoto();
    }
}
