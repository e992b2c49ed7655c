/*
 * Shared date formats plus a blank-text test for strings that may hold nothing.
 */
package com.calsalio.csleepbase.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text checks and the date formats shared by the report screens (df: "yyyy-MM-dd",
 * df1: "MM.dd" as shown in labels).
 */
public class TextUtil {
    public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat df1 = new SimpleDateFormat("MM.dd", Locale.US);

    /**
     * Blank means null, only whitespace, or exactly the text "null"; a padded " null " is not
     * blank.
     */
    public static boolean isTextEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }
}
