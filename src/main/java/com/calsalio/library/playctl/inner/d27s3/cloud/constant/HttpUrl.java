/*
 * Holds the server base address and relative endpoint paths for alarms, raw device data, friends,
 * pillow and aroma linkage, device upgrade and buckle data, grouped into static nested classes.
 * BASE_URL comes from ComUrls.SERVER_HOST, and every path here begins with "v1/" with no leading
 * slash. The Friend paths join the private FRIEND prefix to a suffix, and those are constant
 * expressions, so callers receive the full folded string.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.constant;

import com.calsalio.common.constant.ComUrls;

/**
 * HttpUrl 常量
 * 接口IP及相关URL
 *
 */

public class HttpUrl {
    /**
     * Because this is copied from ComUrls.SERVER_HOST, changing the host there moves every
     * endpoint here. Whether that host ends with "/" decides how the slash-free paths below join
     * it.
     */
    public static final String BASE_URL = ComUrls.SERVER_HOST;

    /**
     * 云端闹钟
     */
    public static final String ALARM_LIST = "v1/app/csleep/alarm/getByUserId";
    //修改闹钟信息
    public static final String ALARM_UPDATE = "v1/app/csleep/alarm/insert";
    //添加闹钟
    public static final String ALARM_ADD = "v1/app/csleep/alarm/addAlarm";
    //删除闹钟
    public static final String ALARM_DELETE = "v1/app/csleep/alarm/delete";
    // 获取设备产生的原始数据
    public static final String GET_RAW = "v1/device/data/getRaw";

    /**
     * 好友
     */
    private static final String FRIEND = "v1/friend/";




    /**
     * Each path is FRIEND plus a suffix. For example, ADD is "v1/friend/" + "add" =
     * "v1/friend/add". FRIEND already ends with "/", so a new suffix must not start with one, or
     * the result would contain "//".
     */
    public static class Friend {
        /** 添加好友 */
        public static final String ADD =  FRIEND + "add";
        /** 获取好友列表 */
        public static final String LIST =  FRIEND + "list";
        /** 根据ID获取好友 */
        public static final String GET_FRIEND_BY_ID =  FRIEND + "get";
        public static final String DELETE =  FRIEND + "delete";
        public static final String INVITE =  FRIEND + "invite";
        public static final String AGREE =  FRIEND + "agree";
        /**
         * This suffix adds a second segment, giving "v1/friend/event/list".
         */
        public static final String EVENT_LIST =  FRIEND + "event/list";
        /** 更新昵称 */
        public static final String UPDATE_NAME =  FRIEND + "updateName";
    }

    public static class Pillow {
        /** 获取连接状态 */
        public static final String GET_ISLINK = "v1/app/clife/pillow/getIslink";
        /** 获取自动连接状态 */
        public static final String ISLINKAGE = "v1/app/clife/pillow/isLinkage";

        /** 获取日的状态条列表 */
        public static final String GET_STATUS_LIST = "v1/app/clife/pillow/dayStatusDataList";
        /** 获取日的质量曲线list */
        public static final String GET_DAY_LIST = "v1/app/clife/pillow/dayDataList";

        /** 获取周或者月的汇总数据 */
        public static final String GET_WEEKMONTH_COLLECT = "v1/app/clife/pillow/weekMonth/collect";

        /** 获取周或者月的详情 */
        public static final String GET_WEEKMONTH_DETAIL = "v1/app/clife/pillow/weekMonth/detail";

        /** 睡眠质量余新评分 */
        public static final String GET_SLEEP_QUALITY = "v1/app/clife/pillow/sleepQuality";


    }

    /**
     * ACTIVATE_BLE_UPGRADE here holds the same path as Upgrade.ACTIVATE_BLE_UPGRADE below, so both
     * names reach one endpoint. If one is edited, the other keeps the old path.
     */
    public static class Aroma {
        /** 获取连接状态 */
        public static final String GET_ISLINK = "v1/app/clife/linkAroma/getIslink";

        /** 获取自动联动状态 */
        public static final String ISLINKAGE = "v1/app/clife/linkAroma/isLinkage";

        /** 获取 us bind buckle 的列表 */
        public static final String GET_LINK_BUCKLE= "v1/app/clife/linkAroma/linkBuckle/list";

        // 香薰机升级相关
        /** 激活升级 */
        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";

    }

    // 设备升级
    public static class Upgrade {
        /** 激活升级 （不分香薰 枕头） */
        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";


        /**  获取升级状态 */
        public static final String GET__UPGRADE_PROGRESS = "v1/device/upgrade/progress";

        /**  确认升级成功 */
        public static final String GET_UPGRADE_SUCCESS = "v1/device/upgrade/confirmSuccess";

    }

    public static class Buckle {
        /** 获取虚拟扣子详情 */
        public static final String GET_BUCKLE_DETIAL = "v1/app/csleep/buckle/getBuckleDetailData";

        /** 获取hava value 的日list */
        public static final String GET_HAVE_VALUE_LIST = "v1/app/csleep/buckle/getMonthDateList";
    }

}
