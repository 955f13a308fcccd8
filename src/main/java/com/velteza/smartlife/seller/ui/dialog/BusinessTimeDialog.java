/*
 * Bottom sheet for choosing daily business hours and a rest-day option; it wraps a plain Dialog
 * instead of extending one. The first call to onCreateDialog builds the window and wires the four
 * hour and minute pickers and the radio group. Every call then refills those controls from the
 * businessTime string given to the constructor and shows the dialog, so any edits from an earlier
 * showing are reset. A tap on save reaches onClick, which passes this object and the view to the
 * registered ItemClickListener; the caller can then read the public pickers. Cancel only
 * dismisses.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

public class BusinessTimeDialog implements View.OnClickListener,NumberPicker.Formatter, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    private Context context;
    private Dialog dialog;
    public RadioGroup rg_businessTime;
    private RadioButton workDayRadio, noRestRadio;
    private TextView cancelView, saveView;
    /**
     * Text with fixed positions, parsed by populateAndShow; null or empty selects the defaults.
     */
    private String businessTime;
    private View.OnClickListener clickListener;
    /**
     * Holds the label of the checked radio button. The setChecked calls in populateAndShow also
     * update it, because the group listener is attached in initViews first.
     */
    private String businessTimeText;
    /**
     * Receives save taps; it must be set before save is tapped, because onClick calls it without a
     * null check.
     */
    private ItemClickListener centerItemClickListener;
    /**
     * Public so that the ItemClickListener can read the chosen times.
     */
    public NumberPicker np_startHour, np_startMinute, np_endHour, np_endMinute;
    private View contentView;

    public BusinessTimeDialog(@NonNull Context context, String businessTime) {
        this.context = context;
        this.businessTime = businessTime;
    }

    public void setOnCenterItemClickListener(ItemClickListener listener) {
        centerItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the save view is registered with this listener, so each call here is a save.
        centerItemClickListener.onCenterItemClick(this, view);
    }

    public Dialog onCreateDialog() {
        // Built only once; later calls reuse the same window and views.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_businesstime, null);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Dims what lies behind to 0.6 and docks a full-width sheet at the bottom.
            lp.dimAmount = 0.6f;
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            initViews();
        }
        populateAndShow();
        return dialog;
    }

    private void initViews() {
        cancelView = contentView.findViewById(R.id.tv_cancel);
        saveView = contentView.findViewById(R.id.tv_saveBusinessTime);
        rg_businessTime = contentView.findViewById(R.id.rg_businessTime);
        workDayRadio = contentView.findViewById(R.id.rb_workDay);
        noRestRadio = contentView.findViewById(R.id.rb_noRest);
        np_startHour = contentView.findViewById(R.id.np_startHour);
        np_startMinute = contentView.findViewById(R.id.np_startMinute);
        np_endHour = contentView.findViewById(R.id.np_endHour);
        np_endMinute = contentView.findViewById(R.id.np_endMinute);

        // The formatter pads the labels. Blocking descendant focus stops the picker's inner text
        // field from taking focus, so values change only by scrolling.
        np_startHour.setFormatter(this);
        np_startHour.setOnScrollListener(this);
        np_startHour.setOnValueChangedListener(this);
        // Hours range from 0 to 23; minutes below range from 0 to 59.
        np_startHour.setMaxValue(23);
        np_startHour.setMinValue(0);
        np_startHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np_startMinute.setFormatter(this);
        np_startMinute.setOnScrollListener(this);
        np_startMinute.setOnValueChangedListener(this);
        np_startMinute.setMaxValue(59);
        np_startMinute.setMinValue(0);
        np_startMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np_endHour.setFormatter(this);
        np_endHour.setOnScrollListener(this);
        np_endHour.setOnValueChangedListener(this);
        np_endHour.setMaxValue(23);
        np_endHour.setMinValue(0);
        np_endHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np_endMinute.setFormatter(this);
        np_endMinute.setOnScrollListener(this);
        np_endMinute.setOnValueChangedListener(this);
        np_endMinute.setMaxValue(59);
        np_endMinute.setMinValue(0);
        np_endMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveView.setOnClickListener(this);

        // Also fires for programmatic setChecked calls, so the label stays in step with whichever
        // button is checked.
        rg_businessTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (workDayRadio.getId() == checkedId) {
                    businessTimeText = workDayRadio.getText().toString();
                } else if (noRestRadio.getId() == checkedId) {
                    businessTimeText = noRestRadio.getText().toString();
                }
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    private void populateAndShow() {
        // Two-digit fields are read by index. "09:00-21:30" followed by the label at index 12
        // gives a start of 9:00 and an end of 21:30, and indexes 2, 5, 8 and 11 are skipped. A
        // string shorter than 17 characters throws StringIndexOutOfBoundsException; a non-digit
        // field throws NumberFormatException.
        if (!TextUtils.isEmpty(businessTime)) {
            np_startHour.setValue(Integer.parseInt(businessTime.substring(0, 2)));
            np_startMinute.setValue(Integer.parseInt(businessTime.substring(3, 5)));
            np_endHour.setValue(Integer.parseInt(businessTime.substring(6, 8)));
            np_endMinute.setValue(Integer.parseInt(businessTime.substring(9, 11)));
            // Only that exact five-character literal at indexes 12 to 16 selects the no-rest
            // button; any other text selects the working-day button.
            if (TextUtils.equals(businessTime.substring(12, 17), "节假日无休")) {
                noRestRadio.setChecked(true);
                workDayRadio.setChecked(false);
            } else {
                noRestRadio.setChecked(false);
                workDayRadio.setChecked(true);
            }
        } else {
            // Without a stored value, both start and end show 08:30 and working-day is checked.
            np_startHour.setValue(8);
            np_endMinute.setValue(30);
            np_endHour.setValue(8);
            np_startMinute.setValue(30);
            noRestRadio.setChecked(false);
            workDayRadio.setChecked(true);
        }
        // Shown only after the values are set, so the dialog never appears with stale picker
        // values.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public String format(int i) {
        // Pads single digits to two characters: 5 becomes "05", while 23 stays "23".
        String tmpStr = String.valueOf(i);
        if (i < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        Log.i("tag", "oldValue:" + oldValue + "   ; newValue: " + newValue);
    }

    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
        switch (scrollState) {
        }
    }

    public interface ItemClickListener {
        void onCenterItemClick(BusinessTimeDialog businessTimeDialog, View view);
    }
}
