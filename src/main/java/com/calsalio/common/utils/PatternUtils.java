/*
 * Regex checks on user text: checkExpression flags text with characters outside an allowed range,
 * and filterChinese flags text with anything other than ASCII letters and digits.
 */
package com.calsalio.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p/>
 * 正则表达式校验工具类
 */
public class PatternUtils {


    /**
     * Allows one or more characters, each in 0x00–0xFF or 0x2000–0xFFFF. Code points above 0xFFFF,
     * such as surrogate-pair emoji, fall outside.
     */
    private static final String exPressionReg = "^([a-z]|[A-Z]|[0-9]|[\0-\u00FF]|[\u2000-\uFFFF]){1,}$";
    private static Pattern pattern = Pattern.compile(exPressionReg);

    /**
     * 判断字符串中是否含有emoji 表情
     */
    public static boolean checkExpression(String inputString) {
        boolean result;
        Matcher matcher = pattern.matcher(inputString);
        // A full match means every character is allowed, so the result is true only when some
        // character falls outside. An empty string also gives true, because the pattern needs at
        // least one character.
        if (matcher.matches()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }


    /**
     * 过滤中文
     */
    public static boolean filterChinese(String str) {
        // 只允许字母和数字
        if (TextUtils.isEmpty(str))
            return false;
        boolean flag = false;
        Pattern p2;
        Matcher m2;
        
        String regEx="[a-zA-Z0-9]";
        p2 = Pattern.compile(regEx);
        // Returns true at the first character that is not an ASCII letter or digit: "ab1" gives
        // false and "ab-1" gives true.
        for (int i = 0; i < str.length(); i++) {
            char c1 = str.charAt(i);
            m2 = p2.matcher(c1 + "");
            if (m2.matches()) {
                flag=false;
            } else {
                flag=true;
                break;
            }
        }
        return flag;
    }
}
