/*
 * Holds one message as an int id and its text. It is filled either through the setters or both at
 * once through the constructor.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.msg;

import java.io.Serializable;

/**
 * AP 配网消息
 */
public class MessgeModel implements Serializable {

    /**
     * Stays 0 and message stays null until set, for example after the no-argument constructor.
     */
    private int messageid;
    private String message;


    public MessgeModel() {
    }

    public MessgeModel(int messageid, String message) {
        this.messageid = messageid;
        this.message = message;
    }

    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
