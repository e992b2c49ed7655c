/*
 * Holds the server endpoint paths as string constants, with the alarm paths at top level and the
 * others grouped in nested classes by device or feature. Each path is relative, with no host and
 * no leading slash. BASE_URL takes its host value from ComUrls.
 */
package com.calsalio.alarm.constant;

import com.calsalio.common.constant.ComUrls;

public class HttpUrl {

    /**
     * This prefix is private and is used only to build the Friend paths. For example, LIST becomes
     * "v1/friend/list".
     */
    private static final String FRIEND = "v1/friend/";

    public static final String BASE_URL = ComUrls.SERVER_HOST;


    public static final String GET_RAW = "v1/device/data/getRaw";

    /**
     * 升级接口
     */
    public static class Upgrade {

        /**
         * This has the same text as Aroma.ACTIVATE_BLE_UPGRADE, but the two are separate
         * constants, so changing one does not change the other.
         */
        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";

        public static final String GET_UPGRADE_SUCCESS = "v1/device/upgrade/confirmSuccess";

        public static final String GET__UPGRADE_PROGRESS = "v1/device/upgrade/progress";

    }



    public static class Aroma {
        public static final String ISLINKAGE = "v1/app/clife/linkAroma/isLinkage";
        /**
         * 获取当前链接腕带列表
         */
        public static final String GET_LINK_BUCKLE = "v1/app/clife/linkAroma/linkBuckle/list";
        /**
         * 判断是否有链接设备
         */
        public static final String GET_ISLINK = "v1/app/clife/linkAroma/getIslink";
        /**
         * 激活蓝牙设备
         */
        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";
    }

    //枕头的接口
    public static class Pillow {
        public static final String ISLINKAGE = "v1/app/clife/pillow/isLinkage";
        public static final String GET_ISLINK = "v1/app/clife/pillow/getIslink";
        public static final String GET_SLEEP_QUALITY = "v1/app/clife/pillow/sleepQuality";
        public static final String GET_WEEKMONTH_COLLECT = "v1/app/clife/pillow/weekMonth/collect";
        public static final String GET_WEEKMONTH_DETAIL = "v1/app/clife/pillow/weekMonth/detail";
        public static final String GET_DAY_LIST = "v1/app/clife/pillow/dayDataList";
        public static final String GET_STATUS_LIST = "v1/app/clife/pillow/dayStatusDataList";

    }

    /**
     * 智能锁扣接口
     */
    public static class Buckle {
        //获取智能锁扣详情数据
        public static final String GET_BUCKLE_DETIAL="v1/app/csleep/buckle/getBuckleDetailData";
        public static final String GET_HAVE_VALUE_LIST="v1/app/csleep/buckle/getMonthDateList";
    }


    /**
     * 好友系统接口
     */
    public static class Friend {

        /**
         * Each of these joins two compile-time constants, so each result is still a compile-time
         * constant and is inlined into the classes that use it.
         */
        public static final String LIST = FRIEND + "list";

        public static final String ADD = FRIEND + "add";
        public static final String DELETE = FRIEND + "delete";
        public static final String INVITE = FRIEND + "invite";
        public static final String AGREE = FRIEND + "agree";
        public static final String UPDATE_NAME = FRIEND + "updateName";
        public static final String GET_FRIEND_BY_ID = FRIEND + "get";
        public static final String EVENT_LIST = FRIEND + "event/list";
    }
    /**
     * AlarmApi uses these four paths: list, addAlarm, delAlarmByNumber and updateAlarmByNumber, in
     * that order.
     */
    public static final String ALARM_LIST = "v1/app/csleep/alarm/getByUserId";
    public static final String ALARM_ADD = "v1/app/csleep/alarm/addAlarm";
    public static final String ALARM_DELETE = "v1/app/csleep/alarm/delete";
    /**
     * updateAlarmByNumber posts every field of the alarm to this path.
     */
    public static final String ALARM_UPDATE = "v1/app/csleep/alarm/insert";

}
