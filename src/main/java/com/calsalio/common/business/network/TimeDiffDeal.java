/*
 * Stores the server-minus-local clock offset as a long under "timeDiff" in shared preferences,
 * using the application context, so it lasts across runs; HetJsonCodeParse writes it when the
 * server reports a timestamp error.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * 时间相关处理
 */
public final class TimeDiffDeal {

    /*服务器与本机时间差*/
    public static final String TIME_DIFF_NAME = "timeDiff";

    /**
     * 更新时间差
     */
    public static void putTimeDiff(long diff){
        // Overwrites any earlier offset.
        SharePreferencesUtil.putLong(AppContext.getInstance().getAppContext().getApplicationContext(),
                TIME_DIFF_NAME,diff);
    }

    /**
     * 获取时间差
     */
    public static long getTimeDiff(){
        return SharePreferencesUtil.getLong(AppContext.getInstance().getAppContext().getApplicationContext(),
                TIME_DIFF_NAME);
    }

}
