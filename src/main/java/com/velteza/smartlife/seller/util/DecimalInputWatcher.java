/*
 * Limits an EditText to decimal amounts with at most five integer digits and two decimal places by
 * undoing any edit whose result fails a regex. beforeTextChanged saves the text before each edit.
 * onTextChanged checks the new text, puts the saved copy back on a mismatch, and then passes the
 * event to the listeners added through addTextChangedListener, giving them the field's current
 * text.
 */
package com.velteza.smartlife.seller.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 輸入小數位數文本輸入監聽
 */

public class DecimalInputWatcher implements TextWatcher {
    private static final String TAG = "ap";
    private String previousText;
    private String currentText;
    private Pattern pattern;
    private EditText editText;
    private List<TextWatcher> listeners = new ArrayList<>();

    /**
     * 监听器的参数设置为曾经执行过 addTextChangedListener 方法的控件的第一个参数，否则可能导致循环调用
     *
     * @param editText editText
     */
    public DecimalInputWatcher(EditText editText) {
        this.editText = editText;
        //整数部分最多5位，小数点后最多2位
        pattern = Pattern.compile("(([0]|(0[.]\\d{0,2}))|([0-9]\\d{0,4}(([.]\\d{0,2})?)))");
    }

    /**
     * 添加输入变化监听器
     */
    public void addTextChangedListener(TextWatcher listener) {
        listeners.add(listener);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.i(TAG, "beforeTextChanged:" + s);

        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        Log.i(TAG, "onTextChanged:" + s);
        // Empty text skips both the check and the listeners, so the field can always be cleared.
        if (TextUtils.isEmpty(s))
            return;
        currentText = s.toString();
        if (pattern.matcher(currentText).matches()) {
            Log.i(TAG, "匹配");
        } else {
            Log.i(TAG, "不匹配");
            // setText runs this watcher again with the restored text, which matches, so it is not
            // reverted a second time.
            editText.setText(previousText);
            editText.setSelection(editText.length());
        }
        //真正的文本变化监听，用于任何需要监听这个方法的控件
        for (TextWatcher listener : listeners) {
            //传入EditText当前的文本
            listener.onTextChanged(editText.getText(), start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
