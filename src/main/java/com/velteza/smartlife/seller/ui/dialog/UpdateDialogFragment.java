/*
 * DialogFragment that shows an app-update prompt with the newest version, its size and the release
 * notes, three quarters of the screen wide. onCreateDialog builds the window and stores it in the
 * dialog field. onCreateView inflates the layout again, and DialogFragment places that view in the
 * dialog, where onViewCreated fills in the texts and attaches the caller's single click listener
 * to both buttons. When the close button is hidden, a key listener consumes back-key events and
 * outside touches are already disabled, so the user cannot dismiss the prompt those ways.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

public class UpdateDialogFragment extends DialogFragment {

    // 最新版本
    private String newestVersion = "";
    // 版本大小
    private String versionSize = "";
    // 更新内容
    private String updateContent = "";
    // 是否显示关闭按钮
    private Boolean closeVisible;

    private TextView newestVersionText;
    private TextView versionSizeText;
    private TextView updateContentText;
    private Dialog dialog;
    private ImageView closeButton;
    private ImageView updateButton;
    private View.OnClickListener clickListener;

    /**
     * Used when the system re-creates the fragment: the strings keep their empty defaults,
     * closeVisible stays null and no click listener is set.
     */
    public UpdateDialogFragment() {
    }

    /**
     * Values are kept only in fields, not in fragment arguments, so they do not survive
     * re-creation.
     */
    @SuppressLint("ValidFragment")
    public UpdateDialogFragment(String newestVersion, String versionSize, String updateContent,
                                Boolean closeVisible, View.OnClickListener clickListener) {
        this.newestVersion = newestVersion;
        this.versionSize = versionSize;
        this.updateContent = updateContent;
        this.clickListener = clickListener;
        this.closeVisible = closeVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment calls this before onCreateView, so the dialog field is already set when
        // onViewCreated installs the key listener.
        dialog = new Dialog(getActivity(), R.style.CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This content is later replaced by the view that onCreateView returns.
        dialog.setContentView(R.layout.dialog_discovery_update);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.6f;
        dialogWindow.setAttributes(lp);
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        // Width is 75% of the screen width, so 1080 px becomes 810; the height wraps the content.
        dialog.getWindow().setLayout(((int) (d.widthPixels * 0.75)), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Replaces the style's window background with a transparent one, so only the layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_discovery_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newestVersionText = view.findViewById(R.id.tv_newestVersion);
        versionSizeText = view.findViewById(R.id.tv_versionSize);
        updateContentText = view.findViewById(R.id.tv_updateContent);
        closeButton = view.findViewById(R.id.iv_closeUpdate);
        updateButton = view.findViewById(R.id.iv_update);
        // Unboxing a null closeVisible here throws NullPointerException, so the four-argument
        // constructor must pass a non-null value.
        if (closeVisible == true) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            // Back-key blocking is installed only when the close button is hidden.
            dialog.setOnKeyListener(keyListener);
        }
        newestVersionText.setText(getString(R.string.new_version, newestVersion));
        versionSizeText.setText(getString(R.string.app_size, versionSize));
        updateContentText.setText(updateContent);
        // One listener serves both buttons, so it must tell them apart by view id.
        closeButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
    }

    /**
     * Returns true, consuming the event, for back-key events whose repeat count is 0; all other
     * keys, and back-key repeats, pass through.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                return true;
            else
                return false;
        }
    };
}
