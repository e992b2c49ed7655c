/*
 * Relative endpoint paths for the pillow server, used by PillowApi. Each starts with "v1/" and
 * holds no host.
 */
package com.calsalio.anti_snore.pillow.api;

public class PillowUrl {
    public static class Pillow {
        //获取某一天周、月睡眠数据
        public final static String GET_DAY_LIST="v1/app/clife/pillow/dayDataList";
        public final static String GET_STATUS_LIST="v1/app/clife/pillow/dayStatusDataList";
        public final static String GET_WEEKMONTH_COLLECT="v1/app/clife/pillow/weekMonth/collect";
        public final static String GET_WEEKMONTH_DETAIL="v1/app/clife/pillow/weekMonth/detail";
        public final static String GET_SLEEP_QUALITY="v1/app/clife/pillow/sleepQuality";

        /**
         * The read and write endpoints behind the linkage switch, used by getIsLink and isLinkage.
         */
        public final static String GET_ISLINK="v1/app/clife/pillow/getIslink";
        public final static String ISLINKAGE="v1/app/clife/pillow/isLinkage";

        /**
         * Used only by the three-argument getPillowDayData overload.
         */
        public final static String GET_DAY_LIST1="v1/app/clife/pillow/structuredDayDataList";
    }
}
