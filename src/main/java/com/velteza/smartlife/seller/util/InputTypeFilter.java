/*
 * Android InputFilter that removes every character outside an allowed set, and shows a toast from
 * the no_emoji string resource whenever it removed something. The allowed set depends on the type
 * given at construction. The context is kept only to look up that string.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.velteza.smartlife.seller.R;

public class InputTypeFilter implements InputFilter {
    public static final int ALL = 0;
    public static final int CHINESE_INTEGER = 1;
    public static final int INTEGER = 2;

    /**
     * One of ALL, CHINESE_INTEGER or INTEGER, and fixed after construction.
     */
    private int filterType;
    private Context context;

    public InputTypeFilter(Context context, int type) {
        this.context = context;
        filterType = type;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String regex = null;
        String filtered = null;
        // An empty source, as in a deletion, returns null, which under the InputFilter contract
        // keeps the edit as typed.
        if (TextUtils.isEmpty(source)) {
            return null;
        } else {
            if (filterType == ALL) {
                regex = "[^a-zA-Z0-9\u4E00-\u9FA5_;；,.!?:，。？！\r\n \n]";
            } else if (filterType == CHINESE_INTEGER) {
                regex = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
            } else if (filterType == INTEGER) {
                regex = "[^0-9\\s-]";
            }
            // an unknown filter type leaves the result null
            if (regex != null) {
                // Example with INTEGER: the source "12a-3" becomes "12-3". Because that differs
                // from the source, the toast is shown and "12-3" is inserted in place of the typed
                // text.
                filtered = source.toString().replaceAll(regex, "");
            }
            if (!TextUtils.equals(filtered, source)) {
                ToastUtil.showToast(context.getString(R.string.no_emoji));
            }
            return filtered;
        }
    }
}
