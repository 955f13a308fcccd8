/*
 * Builds two stacked layers in the constructor: a framed row of six equal cells underneath, and a
 * full-size EditText on top, so a tap anywhere on the view reaches the field and opens the number
 * keypad. The field's own text is made invisible. Its TextWatcher is the only place that redraws
 * the cells and calls the listener, so typing, setPassword and clearPassword all take the same
 * path.
 */
package com.velteza.smartlife.seller.view.putpassworddialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit pay password field: six boxes showing a dot per digit typed. The digits go into one
 * transparent number field (inputView) laid over the boxes; every change is reported with
 * onChanged, and the sixth digit also with onMaxLength.
 */
public class GridPasswordView extends FrameLayout {
    /**
     * One constant sets the number of cells, the input length cap and the length at which
     * onMaxLength is called, so changing it changes all three.
     */
    private static final int LENGTH = 6;
    public EditText inputView;
    private final TextView[] cells = new TextView[LENGTH];
    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        /** Any change of the typed digits, including clearing them. */
        void onChanged(String psw);

        /** All six digits are typed. */
        void onMaxLength(String psw);
    }

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(1, 0xFFCCCCCC);
        frame.setColor(Color.WHITE);
        row.setBackground(frame);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // The first cell has no background of its own; each later cell gets a one-pixel grey
            // outline whose left edge divides it from the cell before.
            if (i > 0) {
                GradientDrawable divider = new GradientDrawable();
                divider.setStroke(1, 0xFFCCCCCC);
                cell.setBackground(divider);
            }
            cells[i] = cell;
            // Width 0 with weight 1 splits the row evenly, one sixth to each cell.
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With this cap the text is never longer than six characters, and six is the length the
        // watcher checks for.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        inputView.setBackground(null);
        // Transparent text, no cursor and no long click keep the digits out of sight; only the
        // dots in the cells show what was typed.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // The text length decides how many cells, counted from the left, show a dot:
                    // for "123", cells 0 to 2 get one and cells 3 to 5 are emptied.
                    cells[i].setText(i < psw.length() ? "\u25CF" : "");
                }
                // Without a listener the cells are still redrawn.
                if (listener != null) {
                    listener.onChanged(psw);
                    // Called after onChanged, and again each time the text becomes six long,
                    // whether it was typed or set.
                    if (psw.length() == LENGTH) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
        // Added after the row, so the field lies on top of it and gets the touches.
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return inputView.getText().toString();
    }

    public void setPassword(String password) {
        inputView.setText(password);
        // The cursor goes to the end so that the next typed digit is appended.
        inputView.setSelection(inputView.length());
    }

    public void clearPassword() {
        // Empty text also goes through the watcher, so the cells are emptied and onChanged gets
        // "".
        setPassword("");
    }
}
