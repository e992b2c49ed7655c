/*
 * Reads the UMENG_CHANNEL meta-data from the app's manifest and returns its text. It falls back to
 * defaultChannel when the value is missing or empty, or when the package lookup fails.
 */
package com.calsalio.c_sleep.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道号：读取清单中的 UMENG_CHANNEL，读不到时返回默认渠道
 */
public class ChannelUtil {

    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; get is used rather than getString
            // so that a value stored as a number is also returned, and toString turns it back into
            // text.
            Object channel = info.metaData == null ? null : info.metaData.get(KEY_CHANNEL);
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
