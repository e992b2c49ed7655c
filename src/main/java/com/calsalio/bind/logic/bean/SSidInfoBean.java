/*
 * An ActiveAndroid table row holding one remembered Wi-Fi network: its access point BSSID, SSID
 * and password, each stored in the column named on its field. It is also Serializable, so the
 * whole record can be passed between components, and the getters and setters only read and write
 * the fields.
 */
package com.calsalio.bind.logic.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.io.Serializable;

/**
 * 记住的 wifi 及密码
 */
@Table(name = "ssidinfobean")
public class SSidInfoBean extends Model implements Serializable {

    @Column(name = "bssid")
    private String bssid;
    @Column(name = "ssid")
    private String ssid;
    @Column(name = "pass")
    private String pass;

    public SSidInfoBean() {
        super();
    }

    /**
     * Leaves bssid null, for when only the network name and password are known.
     */
    public SSidInfoBean(String ssid, String pass) {
        this(null, ssid, pass);
    }

    public SSidInfoBean(String bssid, String ssid, String pass) {
        super();
        this.bssid = bssid;
        this.ssid = ssid;
        this.pass = pass;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }


}
