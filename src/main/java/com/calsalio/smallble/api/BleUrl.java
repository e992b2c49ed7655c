/*
 * Relative endpoint paths for the sleep-device backend, grouped into nested classes by device
 * kind; the api classes pass them to CsleepNetworkBuilder.setUrl.
 */
package com.calsalio.smallble.api;

public class BleUrl {
    /**
     * These are the wristband paths, and all five share the v1/app/csleep/buckle prefix.
     * SET_BUCKLE_TIME is the only one the api sends with setMethod(1).
     */
    public static class Buckle {
        // 获取表带详细数据
        public static final String GET_BUCKLE_DETIAL = "v1/app/csleep/buckle/getBuckleDetailData";
        //返回时间段内有数据的日期集合
        public static final String GET_HAVE_VALUE_LIST = "v1/app/csleep/buckle/getMonthDateList";
        //监测时间设置
        public static final String SET_BUCKLE_TIME = "v1/app/csleep/buckle/setBuckleTime";
        //获取监测时间
        public static final String GET_BUCKLE_TIME = "v1/app/csleep/buckle/getBuckleTime";
        //根据开始日期和结束日期，查询该时间段内统计表带监测时间(例：周表数据/月表数据)
        public static final String GET_WEEK_MONTH_DATA = "v1/app/csleep/buckle/getWeekMonthData";
    }

    /**
     * Mattress paths; GET_RAW sits outside the csleep prefix, under v1/device/data.
     */
    public static class Matress{
        //返回时间段内有数据的日期 集合
        public static final String GET_HAVE_VALUE_LIST = "v1/app/csleep/mattress/getMonthDateList";
        //获取床垫详细数据
        public static final String GET_MATRESS_DATA = "v1/app/csleep/mattress/getMattressDetailData";
        //获取原始数据
        public static final String GET_RAW = "v1/device/data/getRaw";

    }
    /**
     * These paths are used by PillowApi and sit under the sleepDevice segment.
     */
    public static class Pillow{
        //返回时间段内有数据的日期 集合
        public static final String GET_HAVE_VALUE_LIST = "v1/app/csleep/sleepDevice/getMonthDateList";
        //查询睡眠设备详细数据
        public static final String GET_PILLOW_DATA = "v1/app/csleep/sleepDevice/getDetailData";
    }
}
