/*
 * Holds one message-centre entry with every field as a String, including the codes and the time,
 * so the numeric meanings in the class comment are compared as text and the time must be parsed
 * before use. Setters store values unchanged.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * A message of the message centre. messageType 0 system, 1 friend, 2 device share, 3 web page; status 2 means accepted; createTime in epoch milliseconds.
 */
public class MessageModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String title;
    private String description;
    private String icon;
    /**
     * Compare as text, e.g. "3".equals(getMessageType()); a value outside 0 to 3 is stored
     * unchanged.
     */
    private String messageType;
    private String sender;
    private String businessParam;
    /**
     * Also text, so test "2".equals(status) rather than comparing with an int.
     */
    private String status;
    /**
     * Parse with Long.parseLong before building a Date; Integer.parseInt overflows, since
     * millisecond times are far above Integer.MAX_VALUE, which is about 2.1 billion.
     */
    private String createTime;
    /**
     * readed is kept as given; nothing here sets or checks it.
     */
    private String readed;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public void setBusinessParam(String businessParam) {
        this.businessParam = businessParam;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

}
