/*
 * Builds a string with one character per input character. ASCII is lower-cased. Any other
 * character is encoded to GB2312, its two bytes are turned into a row-and-column code, and that
 * code is looked up against SECTION_START. A character whose code falls in no range is copied
 * unchanged. getInstance returns one shared instance, which keeps no changing state.
 */
package com.calsalio.device.sleepbox.business;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into lower-case pinyin initials (one letter per character, found from the
 * character's GB2312 code through the table of where each initial's section starts); other
 * characters are kept, letters lower-cased.
 */
public class CharacterParser {
    /**
     * Twenty-four bounds serve twenty-three initials: range k runs from SECTION_START[k] up to but
     * not including SECTION_START[k + 1], so the last entry only closes the 'z' range.
     */
    private static final int[] SECTION_START = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static CharacterParser sInstance = new CharacterParser();

    public static CharacterParser getInstance() {
        return sInstance;
    }

    /**
     * @return the initial of each character of chs, e.g. "海尔" gives "he", "3M" gives "3m"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Characters below 0x80 never go through the encoder; for example 'Q' simply becomes
            // 'q'.
            if (c < 0x80) {
                sb.append(Character.toLowerCase(c));
                continue;
            }
            byte[] gb = String.valueOf(c).getBytes(GB2312);
            // A character GB2312 can't encode comes back as a one-byte replacement, so it is kept
            // as it is.
            if (gb.length < 2) {
                sb.append(c);
                continue;
            }
            // Subtracting 160 from each byte gives row and column. For example, bytes 0xB0 and
            // 0xA1 give (176 - 160) * 100 + (161 - 160) = 1601, the first code of the 'a' range.
            int code = ((gb[0] & 0xff) - 160) * 100 + ((gb[1] & 0xff) - 160);
            char initial = 0;
            for (int k = 0; k < INITIALS.length; k++) {
                if (code >= SECTION_START[k] && code < SECTION_START[k + 1]) {
                    initial = INITIALS[k];
                    break;
                }
            }
            // Codes below 1601, or from 5590 up, fall in no range and leave initial at 0, so the
            // original character is appended.
            sb.append(initial != 0 ? initial : c);
        }
        return sb.toString();
    }
}
