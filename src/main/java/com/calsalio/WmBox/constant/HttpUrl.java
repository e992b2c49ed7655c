/*
 * Collects relative endpoint paths for the app's server calls, none with a leading slash, next to
 * a BASE_URL taken from ComUrls.SERVER_HOST. Nested classes group the paths by feature (friends,
 * aroma linkage, pillow, sleep buckle, upgrade), while the alarm paths sit at top level.
 */
package com.calsalio.WmBox.constant;

import com.calsalio.common.constant.ComUrls;

public class HttpUrl {

    /**
     * Reuses the shared ComUrls host, so changing the server there changes it here too.
     */
    public static final String BASE_URL = ComUrls.SERVER_HOST;

    /**
     * 获取设备RAW数据
     */
    public static final String GET_RAW = "v1/device/data/getRaw";

    /**
     * Ends with a slash, so each Friend path is this prefix plus a bare action; for example LIST
     * becomes "v1/friend/list". Being private, it is reached only through the Friend constants.
     */
    private static final String FRIEND= "v1/friend/";

    /**
     * 好友
     */
    public static class Friend {
        public static final String LIST = FRIEND + "list";
        public static final String ADD = FRIEND + "add";
        public static final String EVENT_LIST = FRIEND + "event/list";
        public static final String INVITE = FRIEND + "invite";
        public static final String AGREE = FRIEND + "agree";
        public static final String UPDATE_NAME = FRIEND + "updateName";
        public static final String DELETE = FRIEND + "delete";
        /**
         * 获取好友明细
         */
        public static final String GET_FRIEND_BY_ID = FRIEND + "get";

    }

    /**
     * 香薰联动api
     */
    public static class Aroma {
        /**
         * GET_ISLINK and ISLINKAGE share their names with the Pillow constants but point under
         * "linkAroma", so callers must qualify them by class.
         */
        public static final String GET_ISLINK = "v1/app/clife/linkAroma/getIslink";
        public static final String ISLINKAGE = "v1/app/clife/linkAroma/isLinkage";
        public static final String GET_LINK_BUCKLE = "v1/app/clife/linkAroma/linkBuckle/list";

        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";

    }

    /**
     * 闹钟
     */
    public static final String ALARM_ADD = "v1/app/csleep/alarm/addAlarm";
    public static final String ALARM_UPDATE = "v1/app/csleep/alarm/insert";
    public static final String ALARM_LIST = "v1/app/csleep/alarm/getByUserId";
    public static final String ALARM_DELETE = "v1/app/csleep/alarm/delete";


    public static class Pillow {
        public static final String GET_ISLINK = "v1/app/clife/pillow/getIslink";
        public static final String ISLINKAGE = "v1/app/clife/pillow/isLinkage";
        public static final String GET_SLEEP_QUALITY = "v1/app/clife/pillow/sleepQuality";
        public static final String GET_DAY_LIST = "v1/app/clife/pillow/dayDataList";
        public static final String GET_STATUS_LIST = "v1/app/clife/pillow/dayStatusDataList";
        public static final String GET_WEEKMONTH_COLLECT = "v1/app/clife/pillow/weekMonth/collect";
        public static final String GET_WEEKMONTH_DETAIL = "v1/app/clife/pillow/weekMonth/detail";

    }

    /**
     * 睡眠扣子
     */
    public static class Buckle{
        /**
         * Both buckle paths sit under "v1/app/csleep/", the same prefix as the alarm paths, not
         * the "clife" one used by Aroma and Pillow.
         */
        public static final String  GET_HAVE_VALUE_LIST = "v1/app/csleep/buckle/getMonthDateList";
        public static final String  GET_BUCKLE_DETIAL = "v1/app/csleep/buckle/getBuckleDetailData";
    }

    public static class Upgrade{
        /**
         * 获取升级进度
         */
        public static final String GET__UPGRADE_PROGRESS = "v1/device/upgrade/progress";
        /**
         * 上报升级成功
         */
        public static final String GET_UPGRADE_SUCCESS = "v1/device/upgrade/confirmSuccess";
        /**
         * Holds the same path string as Aroma.ACTIVATE_BLE_UPGRADE, so both names reach one
         * endpoint.
         */
        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";
    }
}
