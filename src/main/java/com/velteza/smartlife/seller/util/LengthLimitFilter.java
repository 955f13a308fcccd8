package com.velteza.smartlife.seller.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 输入长度限制过滤器
 */
public class LengthLimitFilter implements InputFilter {
    public LengthLimitFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {
            // Caps the text at 140 characters. Input is rejected once the text kept outside the
            // replaced range is over 140, and empty input such as deletion always passes.
            int keep = dest.length() - (dend - dstart); //保留的原有长度
            if (keep > 140) {
                return "";
            } else {
                // For example, pasting 20 characters with 130 kept gives 150, so only the first 10
                // are kept.
                int needLenth = end + keep;
                if (needLenth > 140) {
                    int length = 140 - keep; //需要输入的长度
                    String value = source.toString();
                    // An emoji key like "[...]" gets 5 extra characters, then is cut back to
                    // before its last '['. With 138 kept a "[smile]" key is therefore dropped
                    // whole, not inserted half.
                    if (value.startsWith("[") && value.endsWith("]")) {//判断用户是否在输入表情
                        length = length + 5;
                        CharSequence subSource = source.subSequence(0, end > length ? length : end); //截取过滤后的key值
                        String keyValue = subSource.toString();
                        int position = keyValue.lastIndexOf("[");//取前半部分的字符串长度的角标
                        return subSource.subSequence(0, position);//截取前半部分的key值（不满足表情key之前的值）
                    }
                    return source.subSequence(0, length);
                }
            }
        }
        return source;
    }
}
