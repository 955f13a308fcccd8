/*
 * Turns Chinese text into lowercase pinyin without tones, for example "张三" to "zhangsan". It uses
 * one shared output format set up once in the private constructor.
 */
package com.velteza.smartlife.seller.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinHelper {
    /**
     * Created eagerly when the class loads. The format is never changed after construction, so
     * every caller shares the same settings.
     */
    private static final PinyinHelper instance = new PinyinHelper();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Writes ü as v, so the output stays in plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return instance;
    }

    /**
     * 汉字换成不带声调的拼音（多音字取第一个读音），其他字符不变
     */
    public String getSelling(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j returns null for characters it has no pinyin for, such as digits and
                // Latin letters. Those fall through to be appended unchanged.
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading is used, so characters with more than one reading always
                // get the same spelling whatever the context.
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
