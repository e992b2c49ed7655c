/*
 * Both methods forward their arguments unchanged to the common helpers and return the result as
 * is. The basic layer and the account part therefore compute identical values.
 */
package com.calsalio.basic.utils;

import com.calsalio.common.utils.MD5Utils;
import com.calsalio.common.utils.SecurityUtils;

/**
 * Hashes of the basic layer: MD5 hex, and the login password hash shared with the account part.
 */
public class MD5 {

    public static String encode(String source) {
        return MD5Utils.getMD5(source);
    }

    public static String encrypt4login(String password, String appSecret) {
        return SecurityUtils.encrypt4login(password, appSecret);
    }
}
