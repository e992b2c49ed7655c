/*
 * Holds the address, port and user key of the server a device is to connect to: a plain
 * Serializable value with getters and setters, not an ActiveAndroid row.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/**
 * 设备要连的服务器
 */
public class ServerInfoBean implements Serializable {

    private String serverIp;
    private int serverPort;
    private String userKey;


    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }


}
