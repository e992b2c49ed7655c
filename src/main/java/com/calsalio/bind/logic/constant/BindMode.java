package com.calsalio.bind.logic.constant;

/**
 * 绑定类型
 */
public enum BindMode {
    /*-- 加入熱點模式 --*/
    NORMAL(0),
    /*-- 二維碼模式 --*/
    QRCODE(1),
    /*-- 藍牙配網模式 --*/
    BLE(2);

    /**
     * The int is taken but not stored, so only ordinal() gives a number, and it matches the values
     * only because of the declaration order.
     */
    BindMode(int value) {
    }
}
