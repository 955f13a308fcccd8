/*
 * Modal progress dialog fragment: onCreateDialog builds an untitled, dimmed window 75% of the
 * screen wide that outside taps cannot close. onCreateView supplies the progress layout, and
 * onViewCreated exposes its TextView and ProgressBar through public fields and blocks the back
 * key. Callers update those fields to show progress, but the fields stay null until the view has
 * been created.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

/**
 *App升级下载进度弹出框
 */
public class DownloadDialogFragment extends DialogFragment{

    private Dialog dialog;
    public TextView tv_downloadProgress;
    public ProgressBar pb_downloadPorgress;
    private Boolean enabled;

    public DownloadDialogFragment(){}

    @SuppressLint("ValidFragment")
    public DownloadDialogFragment(Boolean enabled){
        this.enabled=enabled;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 屏蔽back事件
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes back key events with repeat count 0, both down and up, so back cannot close
            // the dialog; held-key repeats and other keys pass through.
            if(keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount()==0){
                return true;
            }else{
                return false;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog runs before onCreateView, so dialog is already set when onViewCreated
        // attaches the key listener.
        dialog = new Dialog(getActivity(), R.style.CenterDialog);
        //无标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_discovery_update);
        //点击屏幕dailog不消失
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.6f;// 设置昏暗度，0.0f为不变暗
        window.setAttributes(wl);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080-pixel-wide screen gives an 810-pixel dialog, while the height wraps
        // its content.
        int width = (int) (displayMetrics.widthPixels * 0.75);//定义宽度为屏幕宽度的75%
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //-----去除背景色
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment places this returned view into the dialog, so the progress views are
        // looked up in this layout.
        View view=inflater.inflate(R.layout.dialog_update_download, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_downloadProgress=(TextView)view.findViewById(R.id.tv_downloadProgress);
        pb_downloadPorgress=(ProgressBar)view.findViewById(R.id.pb_downloadPorgress);
        dialog.setOnKeyListener(keyListener);
    }
}
