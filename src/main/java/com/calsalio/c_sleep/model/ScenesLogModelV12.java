/*
 * One execution in the scene log: its time, a list of ScenesLogActions with an entry per device,
 * and the trigger conditions as a list of strings. All three are plain fields with no
 * cross-checks, so an empty or null action list is stored as given.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景执行日志列表内部item的model对象
 * <p/>
 */
public class ScenesLogModelV12 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 执行时间
     */
    private String executeTime;

    /**
     * 执行动作详情
     */
    private List<ScenesLogActions> userActionses;

    /**
     * 触发条件详情
     */
    private List<String> userConditionInstances;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * Returns the stored list as given, so its order is whatever the setter received.
     */
    public List<ScenesLogActions> getUserActionses() {
        return userActionses;
    }

    public void setUserActionses(List<ScenesLogActions> userActionses) {
        this.userActionses = userActionses;
    }

    public List<String> getUserConditionInstances() {
        return userConditionInstances;
    }

    public void setUserConditionInstances(List<String> userConditionInstances) {
        this.userConditionInstances = userConditionInstances;
    }
}
