/*
 * Turns Chinese text into the lower-case initials of its pinyin. Each character is encoded to
 * GB2312, and the letter is chosen by which code range holds it.
 */
package com.xh.common.util;

import java.nio.charset.Charset;

public class PinyinUtil {

    /**
     * GB2312's first-level hanzi (0xB0A1-0xD7F9) are ordered by pinyin; each letter's first code
     * there. No syllable starts with i, u or v.
     */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * Letter i covers codes from STARTS[i] up to, but not including, STARTS[i + 1]. STARTS
     * therefore has one more entry than LETTERS.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * Replaces each common hanzi by the first letter of its pinyin, in lower case, and keeps every
     * other character: "张三abc" gives "zsabc". null gives "".
     */
    public static String getPinyinByFirst(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (char c : text.toCharArray()) {
            buf.append(firstLetter(c));
        }
        return buf.toString();
    }

    private static char firstLetter(char c) {
        // ASCII is kept as it is, upper case included.
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters that do not encode to two bytes are kept.
        if (bytes.length != 2) {
            return c;
        }
        // The two bytes form one unsigned code, first byte high.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        // Codes outside every range are kept.
        return c;
    }
}
