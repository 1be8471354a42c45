/*
 * Converts text to toneless lowercase pinyin one char at a time with pinyin4j, keeping each char
 * it cannot convert.
 */
package com.jalviro.qmqzzs.utils.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(不带声调, 小写), 其他字符原样保留
 */
public class PinyinHelper {

    /**
     * Shared by every call and configured once in the static block.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String toPinyin(String text) {
        StringBuilder result = new StringBuilder();
        // text must not be null, and empty text gives an empty string.
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
            }
            // A format error or a char with no reading leaves pinyins null, so the char is kept as
            // is; for several readings only the first is used.
            if (pinyins != null && pinyins.length > 0) {
                result.append(pinyins[0]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
