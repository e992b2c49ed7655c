/*
 * Holds the request parameter names that the device API classes put into their parameter maps;
 * each value is the exact key sent to the server.
 */
package com.calsalio.device.api;

/**
 * Only the nested Device class carries values, and the outer class is final, so it cannot be
 * extended.
 */
public final class DeviceParamContant {
    public static class Device {
        /**
         * These are compile-time constants, so Java copies their values into each calling class;
         * renaming a key needs those callers recompiled too.
         */
        public static final String DEVICE_ID = "deviceId";
        public static final String DEVICE_IDS = "deviceIds";
        public static final String DATE = "date";
        public static final String LIST_TYPE = "listType";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String DEVICE_NAME = "deviceName";
        public static final String MAC = "mac";
        public static final String TIME_ZONE = "timeZone";
        public static final String BIND_TYPE = "bindType";
        /**
         * The constant name and the wire key differ here: BIND_PROTOCOL is sent as "protocol".
         */
        public static final String BIND_PROTOCOL = "protocol";
        public static final String ACCOUNT = "account";
        public static final String PRODUCT_ID = "productId";
        public static final String SOURCE = "source";
        public static final String CONN_TYPE = "connType";
        public static final String FRIEND_ID = "friendId";

        public static final String DATA = "data";
        public static final String COUNT = "count";

        public static final String ROOM_ID = "roomId";
        public static final String HOUSE_ID = "houseId";
        public static final String FAMILY_ID = "familyId";
        /**
         * DEVICE_TYPE is sent as "deviceTypeId", the key listSubType uses for the product type id.
         */
        public static final String DEVICE_TYPE = "deviceTypeId";
        public static final String DEVICE_SUB_TYPE_ID = "deviceSubtypeId";
        public static final String USER_ID = "userId";

        public static final String DEVICE_VERSION = "deviceVersion";
        public static final String DEVICE_EXT_VERSION = "extVersion";
        public static final String DEVICE_MAIN_VERSION = "mainVersion";
        public static final String DEVICE_BRAND_ID = "deviceBrandId";
        public static final String DEVICE_MODEL = "deviceModel";


        public static final String DEVICE_VERSION_ID = "deviceVersionId";
        public static final String DEVICE_VERSION_TYPE = "deviceVersionType";

        /**
         * In DeviceBindApi this key is always paired with the value "1".
         */
        public static final String APP_TYPE = "appType";

        public static final String JSON = "json";

        public static final String DEVICE_PROTOCOLVERSION = "protocolVersion";


    }

}
