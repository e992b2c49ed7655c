/*
 * Two static string checks.
 */
package scene.utils;

/**
 * Checks on texts of the scene screens.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        // Counts the exact text "null" as empty, but not "NULL", and treats whitespace-only text
        // as empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /**
     * True for a non-empty run of decimal digits.
     */
    public static boolean isNum(String s) {
        return s != null && s.matches("\\d+");
    }
}
