/*
 * Holds string keys for step-one events of the bind flow, grouped so callers write
 * BEvent.StepOneEvent constants.
 */
package com.calsalio.bind.logic.constant;

import com.calsalio.basic.constact.ECode;

public final class BEvent extends ECode {
    /**
     * A non-static inner class may still declare these because they are compile-time String
     * constants.
     */
    public final class StepOneEvent {

        /**
         * 產品Html5信息
         */
        public static final String EC_GET_DEVICE_HTML5_DATA = "EC_html5_host";
        /**
         * 產品子型器件信息
         */
        public static final String EC_GET_DEVICE_SUB_TYPE_DATA = "EC_deviceSubType";
        /**
         * 產品器件信息
         */
        public static final String EC_GET_DEVICE_TYPE_DATA = "EC_deviceType";
        /**
         * 產品器件绑定信息
         */
        public static final String EC_IS_DEVICE_BIND = "EC_isBind";


    }
}
