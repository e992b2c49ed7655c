/*
 * Holds static checks on user-typed text; checkFace is what SceneNameEditActivity uses to refuse
 * emoji.
 */
package scene.utils;

/**
 * Checks on names the user types.
 */
public class StringUtils {

    public static boolean isNull(String s) {
        // Unlike StringUtil.isNullOrEmpty, "NULL" in any letter case counts as empty.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s);
    }

    /**
     * False when the text holds an emoji or another symbol outside the basic plane or in the
     * symbol blocks; true for plain text.
     */
    public static boolean checkFace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); ) {
            // Steps by code point, so a surrogate pair is tested once as one character; for
            // example "Hi ☀" fails at U+2600.
            int cp = s.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || Character.getType(cp) == Character.OTHER_SYMBOL) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
