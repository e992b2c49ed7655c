/*
 * Holds the fixed host constants and the mutable current API and H5 hosts. Every setServerHost
 * overload ends in the three-argument form. That form chooses the hosts by HostType, lets any
 * non-empty override win, rebuilds Token.REFRESH and then hands the API host to setBasicSdkHost.
 * setBasicSdkHost normalises the host's scheme and trailing slash, then resets the HTTP managers
 * and re-initialises the SDK. deleteBindCache clears four cached device tables.
 */
package com.calsalio.common.constant;

import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.common.AppContext;

public class ComUrls {

    public final static String OUTER_SERVER_HOST = "api.service.example/";

    public final static String INNER_SERVER_HOST = "https://dp.service-dev.example/";
    /**
     * 正式服务器地址
     */
    public final static String H5_SERVER_HOST_RELEASE = "https://cms.service.example";

    /**
     * 测试服务器地址
     */
    public final static String H5_SERVER_HOST_TESTING =  "https://dp.service-dev.example";


    /**
     * 预发布服务器地址
     */
    public final static String H5_SERVER_HOST_PRE_RELEASE =  "https://test.cms.service.example";




    /**
     * 用户相关的url
     */
    private static final String ACCOUNT = "v1/account/";



    /**
     * These starting values equal what setServerHost(HostType.PRERELEASE) produces with no
     * overrides.
     */
    public static  String H5_SERVER_HOST =  H5_SERVER_HOST_PRE_RELEASE;

    public static  String SERVER_HOST = INNER_SERVER_HOST;

    /**
     * 插件所在目录
     */
    public static final String PLUGIN_DIR = "HetPlugin";

    /**
     * 设置开发环境
     */
    public static void setServerHost(HostType type, String host) {
      // Passes null as the H5 override, so the H5 host falls back to the default for the type.
      setServerHost(type, host, null);
    }

    public enum HostType {
        TESTTING, PRERELEASE, RELEASE
    }

    /**
     * debug=true selects PRERELEASE, not TESTTING, and false selects RELEASE.
     */
    public static void setServerHost(boolean debug) {
        setServerHost(debug?HostType.PRERELEASE:HostType.RELEASE, null);
    }


    public static void setServerHost(boolean debug,String host) {
        setServerHost(debug?HostType.PRERELEASE:HostType.RELEASE, host);
    }

    public static void setServerHost(boolean debug,String host,String h5host) {
        setServerHost(debug?HostType.PRERELEASE:HostType.RELEASE, host,h5host);
    }

    /**
     * 设置开发环境
     */
    public static void setServerHost(HostType type) {
        setServerHost(type,null,null);
    }


    /**
     * 设置开发环境
     */
    public static void setServerHost(HostType type,String host,String h5host) {

        // TESTTING and PRERELEASE both default the API host to INNER_SERVER_HOST and differ only
        // in the H5 default. RELEASE, and also a null type (both comparisons are false), fall
        // through to the release hosts.
        if (type == HostType.TESTTING) {
            if(!TextUtils.isEmpty(h5host)) {
                H5_SERVER_HOST = h5host;
            }else{
                H5_SERVER_HOST = H5_SERVER_HOST_TESTING;
            }

            // TextUtils.isEmpty treats null and "" the same, so either one means no override.
            if(!TextUtils.isEmpty(host)){
                SERVER_HOST = host;
            }else{
                SERVER_HOST = INNER_SERVER_HOST;
            }
        } else if (type == HostType.PRERELEASE) {
            if(!TextUtils.isEmpty(h5host)) {
                H5_SERVER_HOST = h5host;
            }else{
                H5_SERVER_HOST =H5_SERVER_HOST_PRE_RELEASE;
            }

            if(!TextUtils.isEmpty(host)){
                SERVER_HOST = host;
            }else{
                SERVER_HOST = INNER_SERVER_HOST;
            }
        } else {
            if(!TextUtils.isEmpty(h5host)) {
                H5_SERVER_HOST = h5host;
            }else{
                H5_SERVER_HOST =H5_SERVER_HOST_RELEASE;
            }

            if(!TextUtils.isEmpty(host)){
                SERVER_HOST = host;
            }else{
                SERVER_HOST = OUTER_SERVER_HOST;
            }
        }
        Token.REFRESH = SERVER_HOST + ACCOUNT + "token/refresh";
        setBasicSdkHost(SERVER_HOST);
    }


    public static  void deleteBindCache(){
        delSqlite();
    }


    /**
     * Runs four separate delete statements, one per bean table, with no transaction around them.
     */
    private static  void delSqlite(){
        new Delete().from(DeviceProductBean.class).execute();
        new Delete().from(DeviceBrandBean.class).execute();
        new Delete().from(DeviceTypeIdBean.class).execute();
        new Delete().from(DeviceAllDataBean.class).execute();
    }





    private static void setBasicSdkHost(String host){
        boolean endWithSlash = host.endsWith("/");
        if(endWithSlash) {
            host = host.substring(0,host.length()-1);
        }
        boolean httpsFlag = host.startsWith("https://");
        boolean httpFlag = host.startsWith("http://");
        if (!httpsFlag &&!httpFlag){
            host = "https://"+host;
        }
        if (!httpFlag ){
             host = host.replace("http://","https://");
        }

        // The two managers are released before the new host is set and the SDK is re-initialised.
        RetrofitManager.release();
        OkHttpManager.release();
        AppDelegate.setHost(host);
        AppContext.getInstance().initNewHetSdk();
        System.out.println("############### ComUrl.AppGlobalHost.getHost()  "+ AppGlobalHost.getHost());
    }

    public static void main(String[] args){
        String hh = "https://dp.service-dev.example/";
        boolean endWithSlash = hh.endsWith("/");
        if(endWithSlash) {
            hh = hh.substring(0,hh.length()-1);
            System.out.println("###########" +" "+hh);
        }
    }



    /**
     * Holds URLs, unlike ComParamContant.Token, which holds map key names.
     */
    public static class Token {

        /**
         * This is evaluated when the class loads and rebuilt by every later setServerHost call, so
         * REFRESH follows the current host.
         */
        public static String REFRESH = SERVER_HOST + ACCOUNT + "token/refresh";
    }

}
