/*
 * One item in the list of scenes: its user scene id, name, picture address, summary text and two
 * status flags, all held as strings.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * 场景列表内部item的model对象
 * <p/>
 */
public class ScenesMainInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * 用户场景Id
     */
    private String userSceneId;

    /**
     * 场景名称
     */
    private String sceneName;

    /**
     * 图片地址
     */
    private String picUrl;

    /**
     * 描述
     */
    private String summary;

    /**
     * 运行状态0：false；1：true
     */
    private String runStatus;

    /**
     * 是否启用  0为不启用, 1为启用
     */
    private String validity;

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * runStatus holds "0" or "1" as text, so a check must compare strings, for example
     * "1".equals(getRunStatus()); a null value fails that comparison and so reads as not running.
     */
    public String getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }

    /**
     * validity uses the same text encoding, "1" for enabled and "0" for disabled; nothing here
     * converts it to a boolean.
     */
    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
