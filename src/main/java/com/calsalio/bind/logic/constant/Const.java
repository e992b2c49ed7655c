/*
 * Groups constants for the bind flow. StepPath holds server request paths, every one starting with
 * /v1/device/, and StepParam holds request parameter names. Both are inner final classes with only
 * static final String fields, so they carry no state and are used purely by name. MAC and
 * MACADDRESS are separate names for the address, mac and macAddress, so a request must use
 * whichever name its endpoint expects.
 */
package com.calsalio.bind.logic.constant;

/**
 * 绑定流程的常量管理类
 */
public final class Const {
    /**
     * 所有步骤的接口路径
     */
    public final class StepPath {
        /**
         * 产品类型接口路径
         */
        public static final String DEVICETYPE_PATH = "/v1/device/type/list";

        /**
         * A second device-type path next to DEVICETYPE_PATH; it points at getDeviceType instead of
         * type/list, and the two are not interchangeable names for one endpoint.
         */
        public static final String DEVICETYPE_V1_PATH = "/v1/device/getDeviceType";
        /**
         * 产品子类型接口路径
         */
        public static final String DEVICESUBTYPE_PATH = "/v1/device/product/list";
        /**
         * 配网参数接口路径
         */
        public static final String GET_BIND_CONFIG_PATH = "/v1/device/getBindConfig";
        /**
         * 绑定接口路径
         */
        public static final String BIND_PATH = "/v1/device/bind";

        /**
         * 是否绑定接口路径
         */
        public static final String IS_BIND_V1_PATH = "/v1/device/isBind";

        /**
         * 产品配置Html5接口路径
         */
        public static final String GET_BIND_HTML5_PATH = "/v1/device/getParamValue";
        /**
         * 绑定状态接口路径
         */
        public static final String GET_BIND_STATE_PATH = "/v1/device/getBindState";
        /**
         * 获取手动绑定所需的productCode接口路径
         */
        public static final String GET_BIND_PRODUCT_CODE_PATH = "/v1/device/getProductByIdOrCode";


    }

    /**
     * 接口参数的常量
     */
    public final class StepParam {
        /**
         * 设备品牌id
         */
        public static final String DEVICEBRANDID = "deviceBrandId";
        /**
         * 设备类型id
         */
        public static final String DEVICETYPEID = "deviceTypeId";
        /**
         * 设备子类型id
         */
        public static final String DEVICESUBTYPEID = "deviceSubtypeId";
        /**
         * 设备唯一编码
         */
        public static final String DEVICECODE = "deviceCode";
        /**
         * 设备id
         */
        public static final String DEVICEID = "deviceId";
        /**
         * 绑定类型
         */
        public static final String BINDTYPE = "bindType";
        /**
         * 协议
         */
        public static final String PROTOCOL = "protocol";
        /**
         * 设备MAC地址
         */
        public static final String MACADDRESS = "macAddress";
        /**
         * 设备MAC地址
         */
        public static final String MAC = "mac";
        /**
         * 时区
         */
        public static final String TIMEZONE = "timeZone";
        /**
         * 产品唯一识别码id
         */
        public static final String PRODUCTID = "productId";
        /**
         * 串码
         */
        public static final String IMEI = "imei";
        /**
         * 版本号
         */
        public static final String VERSION = "version";
        /**
         * 数据版本号
         */
        public static final String DATAVERSION = "dataVersion";
        /**
         * 应用类型
         */
        public static final String APPTYPE = "appType";

    }


}
