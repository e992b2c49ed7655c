/*
 * Builds the upgrade endpoint address from the shared server host plus a fixed path.
 */
package com.calsalio.version.api;

import com.calsalio.common.constant.ComUrls;

/**
 * app版本管理接口地址
 */
public final class AppVersionUrls {

    private static String CMS = ComUrls.SERVER_HOST + "v1/app/cms/";

    /**
     * 获取app的最新信息升级信息
     */
    public static String GET_APP_LAST_VERSION_INFO = CMS + "app/upgrade/get";

}
