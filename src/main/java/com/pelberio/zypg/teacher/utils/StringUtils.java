/*
 * String tests for form input: blank checks for strings and EditText contents, an 11-digit pattern
 * starting with 1, and an emoji scan that walks the string by code point and tests each code point
 * against a set of ranges.
 */
package com.pelberio.zypg.teacher.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtils {

    /** null或去掉首尾空白后为空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(EditText editText) {
        // Reads the field's current text, so input made only of spaces counts as empty.
        return isEmpty(editText.getText().toString());
    }

    /** 1开头的11位手机号 */
    public static boolean isPhoneNumber(String phone) {
        // Whole-string match on a 1 followed by exactly ten digits; a null phone throws.
        return Pattern.matches("[1]\\d{10}", phone);
    }

    /** 是否含有表情符 */
    public static boolean containsEmoji(String source) {
        // Stepping by charCount keeps surrogate pairs together, so a character outside the BMP is
        // seen as one code point above 0xFFFF.
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /** 同containsEmoji */
    public static boolean hasEmoji(String source) {
        return containsEmoji(source);
    }

    /** BMP以外的字符，或常见的表情/符号区间 */
    private static boolean isEmojiCharacter(int codePoint) {
        // Every supplementary-plane code point matches, not only emoji. The BMP part covers
        // technical symbols, miscellaneous symbols and dingbats, arrows, the variation selectors
        // FE00 to FE0F, and six single code points.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x203C || codePoint == 0x2049 || codePoint == 0x3030
                || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }
}
