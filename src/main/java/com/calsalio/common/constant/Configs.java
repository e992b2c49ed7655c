/*
 * Groups fixed settings into nested static classes for network, database, log and directory
 * values. It also holds a lazily created object that stores the chosen screen direction. The
 * directory paths are built once from the external storage path when Dir is first loaded.
 */
package com.calsalio.common.constant;

import android.os.Environment;

import java.io.File;

public class Configs {

    /**
     * An empty holder with no members.
     */
    public static final class Time {
    }

    /**
     * Network
     */
    public static final class Net {

        public static final String USER_AGENT = "Sample-client";

        public static final int PORT_HTTP = 80;
        public static final int PORT_HTTPS = 8443;

        public static final String SCHEME_HTTP = "http";
        public static final String SCHEME_HTTPS = "https";

        /**
         * Each timeout is written as a number of seconds times 1000, for example 3 * 1000 = 3000.
         */
        public static final int TIMEOUT_GET_CONNECTION = 3 * 1000;
        public static final int TIMEOUT_WIFI_CONNECTION = 5 * 1000;
        public static final int TIMEOUT_MOBILE_CONNECTION = 6 * 1000;
        public static final int TIMEOUT_SOCKET_CONNECTION = 7 * 1000;

        public static final int RETRY_COUNT = 3;

        public static final String NET_CHARSET = "UTF-8";
        public static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD_PLACEHOLDER";
        public static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";

        /**
         * Upper limit on total connections, set at 800.
         */
        public static final int MAX_TOTAL_CONNECTIONS = 800;
    }

    /**
     * Database
     */
    public static final class Database {

        public static final String EXTENSION = ".db";
        /**
         * Database version 1, paired with the ".db" file extension.
         */
        public static final int VERSION = 1;
    }

    /**
     * Log
     */
    public static final class Log {

        /**
         * 设置是否是debug模式
         */
        public static final boolean DEBUG = false;

        /**
         * 设置存储数据库的等级
         */
        public static final int WRITE_LEVEL = 4;
    }

    /**
     * Directory
     */
    public static final class Dir {

        /**
         * The top-level folder name used in both LOG_DIR and AVATAR_DIR.
         */
        public static final String APP_DIR_NAME = "Het";
        public static final String LOGS_DIR_NAME = "Logs";
        public static final String COMMON_LOGS_DIR_NAME = "Common";

        public static final String IMAGES_DIR_NAME = "Images";
        public static final String AVATAR_DIR_NAME = "Avatar";
        public static final String AVATAR_TEMP_NAME = "temp.jpg";
        /**
         * 存储卡
         */
        public static final String SDCARD_PATH = "/mnt/sdcard/";

        /**
         * 存储
         */
        public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
        /**
         * Not final. It is copied from ComUrls.PLUGIN_DIR ("HetPlugin") when Dir loads.
         */
        public static String PLUGIN_DIR = com.calsalio.common.constant.ComUrls.PLUGIN_DIR;

        /**
         * Resolves to <storage>/Het/Logs. It is fixed once Dir is loaded.
         */
        public final static String LOG_DIR = STORAGE_PATH + File.separator + APP_DIR_NAME
                + File.separator + LOGS_DIR_NAME;

        /**
         * Resolves to <storage>/Het/Images/Avatar.
         */
        public final static String AVATAR_DIR = STORAGE_PATH + File.separator + APP_DIR_NAME
                + File.separator + IMAGES_DIR_NAME + File.separator + AVATAR_DIR_NAME;
    }

    public static class ScreenOrientation
    {
        private static ScreenOrientation mInstance;

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        public static ScreenOrientation getInstance() {
            if(mInstance == null) {
                mInstance = new ScreenOrientation();
            }

            return mInstance;
        }

        public ScreenDirc getScreenDirection() {
            return screenDirection;
        }

        public void setScreenDirection(ScreenDirc screenDirection) {
            this.screenDirection = screenDirection;
        }

        /**
         * The field below starts as VERTICAL. Because it is public, it can be set without calling
         * setScreenDirection.
         */
        public static enum ScreenDirc {
            HORIZONTAL, VERTICAL, FOLLOW_SYSTEM
        }

        /**
         * 默认竖屏
         */
        public ScreenDirc screenDirection = ScreenDirc.VERTICAL;
    }

}
