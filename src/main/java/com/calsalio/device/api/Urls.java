/*
 * Defines the relative endpoint paths for device requests, each made by adding a suffix to the
 * private prefix "v1/device/". DeviceBindApi and DeviceRomUpgradeApi put ComUrls.SERVER_HOST in
 * front of these paths. The paths have no leading slash, so the host string has to supply the
 * separator. The nested Auth class shares the same prefix, so its paths all begin with
 * "v1/device/auth".
 */
package com.calsalio.device.api;

/**
 * Only the nested classes are public; Urls itself holds just the shared prefix.
 */
public class Urls {
    /**
     * Changing this prefix moves every path below at once; for example, DEVICE_BIND is always this
     * prefix plus "bind". As constant expressions these strings are copied into calling classes at
     * compile time, so those classes must be recompiled after a change.
     */
    private static final String DEVICE = "v1/device/";

    /**
     * 设备相关接口
     */
    public static class Device {

        /**
         * 绑定设备
         */
        public static final String DEVICE_BIND = DEVICE + "bind";

        /**
         * 解绑设备
         */
        public static final String DEVICE_UNBIND = DEVICE + "unbind";

        /**
         * 获取绑定配置
         */
        public static final String GET_BIND_CONFIG = DEVICE + "getBindConfig";

        /**
         * 获取设备绑定状态
         */
        public static final String GET_BIND_STATE = DEVICE + "getBindState";

        /**
         * 获取绑定设备列表
         */
        public static final String GET_BIND = DEVICE + "getBind";

        /**
         * 修改设备
         */
        public static final String UPDATE = DEVICE + "update";

        //设备详情
        public static final String GET_DEVICE_INFO = DEVICE + "getDeviceInfo";

        //获取设备当前状态
        public static final String GET_RUN = DEVICE + "data/get";
        //获取设备当前raw数据
        public static final String GET_RAW = DEVICE + "data/getRaw";

        //获取历史数据 折线图
        public static final String LIST_DAY = DEVICE + "data/day/list";

        //获取详细历史画图
        public static final String LIST_DETIAL_DAY = DEVICE + "data/day/detail/list";

        //获取设备产品类型
        public static final String LIST_TYPE = DEVICE + "type/list";

        //获取类型下产品
        public static final String LIST_SUBTYPE = DEVICE + "product/list";

        /**
         * 上报设备数据
         */
        public static final String UPLOAD_RUN = DEVICE + "data/upload";
        /**
         * Resolves to "v1/device/data/raw/upload", next to the "data/upload" path of UPLOAD_RUN.
         */
        public static final String UPLOAD_RAW = DEVICE + "data/raw/upload";


        /**
         * Resolves to "v1/device/getOnlineStatus", directly under the prefix like the bind paths.
         */
        public static final String GET_ONLINE_STATUS = DEVICE + "getOnlineStatus";

        //解析错误的Raw
        public static final String GET_ERROR_DATA = DEVICE + "data/getErrorData";

        //配置
        public static final String SET = DEVICE + "config/set";

        /**
         * Resolves to "v1/device/config/get", beside the "config/set" path of SET.
         */
        public static final String GET_CONFIG = DEVICE + "config/get";

        //判断　是否有升级包
        public static final String CHECK = DEVICE + "upgrade/check";

        //确认升级
        public static final String CONFIRM_UPGRADE = DEVICE + "upgrade/confirm";

        //确认升级包下载成功
        public static final String CONFIRM_SUC_UPGRADE = DEVICE + "upgrade/confirmSuccess";

        //设备升级进度
        public static final String GET__UPGRADE_PROGRESS = DEVICE + "upgrade/progress";

        //蓝牙版本上报
        public static final String SET_BLU_VERSION = DEVICE + "setBleVersion";


        //获取相关设备
        public static final String LIST_SUPPORT_DEVICE = DEVICE + "related/subtype/list";

        /**
         * 设备授权
         */
        public static class Auth {

            //设备授权
            public static final String AUTH = DEVICE + "auth";

            //接受授权
            public static final String AGREE = DEVICE + "auth/agree";

            //获取设备被授权用户
            public static final String GET_DEVICE_AUTH_USER = DEVICE + "auth/getDeviceAuthUser";

            //获取设备未被授权用户
            public static final String GET_DEVICE_NOT_AUTH_USER = DEVICE + "auth/getDeviceNotAuthUser";

            //获取我获得授权的家人的设备
            public static final String GET_AUTH_DEVICE = DEVICE + "auth/getAuthDevice";

            //获取我获得授权的好友的设备
            public static final String GET_AUTH_FRIEND_DEVICE = DEVICE + "auth/getAuthFriendDevice";

            //获取我未获得授权的好友的设备
            public static final String GET_NOT_AUTH_FRIEND_DEVICE = DEVICE + "auth/getNotAuthFriendDevice";

            //删除被授权用户
            public static final String DEL = DEVICE + "auth/del";

            //邀请好友
            public static final String INVITE = DEVICE + "auth/invite";

            //邀请多个好友
            public static final String MULT_INVITE = DEVICE + "auth/multiInvite";


        }

    }


}
