/*
 * Holds relative request paths for the aroma-linking endpoints as constants in the nested Aroma
 * class, which AromaApi passes to the network builder's setUrl.
 */
package com.calsalio.smallwifi.api;

public class WifiUrl {
    public static class Aroma {
        /**
         * 绑定清香皂
         */
        public static final String ISLINKAGE = "v1/app/clife/linkAroma/isLinkage";
        /**
         * 查询设备是否绑定了清香皂
         */
        public static final String GET_ISLINK = "v1/app/clife/linkAroma/getIslink";
        /**
         * 清香皂固件升级
         */
        public static final String ACTIVATE_BLE_UPGRADE = "v1/app/clife/linkAroma/activeBleUpgrade";
        /**
         * 获取当前用户下设备列表
         */
        public static final String GET_LINK_BUCKLE = "v1/app/clife/linkAroma/linkBuckle/list";
    }
}
