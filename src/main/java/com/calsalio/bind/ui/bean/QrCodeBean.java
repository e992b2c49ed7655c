/*
 * A Serializable holder for the QR code's param value, kept in the single field a.
 */
package com.calsalio.bind.ui.bean;

import java.io.Serializable;

/**
 * 二维码 param 参数;a 为产品ID或编码
 */
public class QrCodeBean implements Serializable {

    private String a;


    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }


}
