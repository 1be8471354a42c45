package com.jalviro.app.utils;

import com.jalviro.qmqzzs.session.AppState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Returns how many leading blank space &lt;' '&gt; characters or newline &lt;'\n'&gt;
     * characters there are in a row, starting at some offset in the string.
     *
     * @param s      the string to index into
     * @param offset the offset index for the string to start at
     * @return the number of spaces and newlines
     */
    public static int countLeadingWhitespace(CharSequence s, int offset) {
        // Only ' ' and '\n' count; a tab or '\r' ends the run. An offset at or past the end gives
        // 0. A negative offset throws.
        int result = 0;
        if (offset < s.length()) {
            for (int i = offset; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != ' ' && c != '\n') {
                    break;
                }
                result++;
            }
        }
        return result;
    }

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static boolean isBlankString(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * Example: '１' (65297) minus 65248 gives '1' (49). Both bounds are exclusive, so 65280 and
     * 65375 stay as they are. A null src throws.
     */
    public static String toHalfWidth(String src) {
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                // 全角空格符
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }

        return new String(c);
    }

    /**
     * 判断是否由数字组成
     */
    public static boolean isDigits(CharSequence str) {
        // Only ASCII 0-9 match, with no sign; the pattern is compiled on every call.
        return isEmpty(str) ? false : Pattern.compile("[0-9]+")
                .matcher(str).matches();
    }

    /**
     * Returns true if s is null, or zero length or all whitespace
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) return true;
        int len = s.length();
        if (len <= 0) {
            return true;
        }
        // Only spaces and newlines count as blank here, unlike isBlankString, which uses trim.
        int l = countLeadingWhitespace(s, 0);

        return l == len;
    }

    /**
     * An empty nick fails. A missing or uncompilable config regex lets any non-empty nick pass.
     */
    public static boolean matchesConfigRegex(String nick) {
        if (StringUtils.isEmpty(nick)) {
            return false;
        } else {
            String regex = AppState.getInstance().loadAppConfig().getMobileExp();
            if (!StringUtils.isEmpty(regex)) {
                try {
                    return Pattern.compile(regex).matcher(nick).matches();
                } catch (Exception e) {

                }
            }
            return true;
        }
    }

    /**
     * 斩空格, 连续空格只保留一个
     */
    public static String compressSpaces(String text) {

        // Example: "a   b" at i=1 counts 3 and keeps text from index 3, giving "a b". A run that
        // mixes spaces and '\n' keeps its last character. A null text throws.
        for (int i = 0; i < text.length(); i++) {
            int l = StringUtils.countLeadingWhitespace(text, i);
            if (l >= 2) {
                text = text.substring(0, i) + text.substring(l + i - 1, text.length());
            }
        }

        return text.trim();
    }

    /**
     * 是否只含有空白字符, 包括制表, 回车, 空格
     */
    public static boolean isWhitespaceOnly(String value) {
        // Null and empty return false. Each character is tested alone; "\\s*" already covers tab,
        // CR and LF, but not full-width spaces.
        if (value == null || value.length() == 0)
            return false;
        try {
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher;
            int count = 0;

            for (int i = 0; i < value.length(); i++) {
                matcher = pattern.matcher(value.substring(i, i + 1));
                if (matcher.matches())
                    count++;
            }

            return count == value.length();
        } catch (Exception e) {

        }
        return false;
    }
}
