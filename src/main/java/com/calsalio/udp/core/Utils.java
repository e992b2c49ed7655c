package com.calsalio.udp.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * udp 库工具
 */
public class Utils {

    /**
     * 局域网协议类型及其端口;端口可由系统属性 calsalio.udp.port 改写(每次读取)
     */
    public enum DataType {
        HET(18899);

        private final int port;

        DataType(int port) {
            this.port = port;
        }

        public int getPort() {
            return Integer.getInteger("calsalio.udp.port", port);
        }
    }

    public static class SystemUtils {
        public static String getProcessName(Context context, int pid) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
            return context.getPackageName();
        }
    }
}
