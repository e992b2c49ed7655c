/*
 * Posted on the EventBus when profile data changes; an event built without a type reports UPDATE.
 */
package com.calsalio.account.event;

/**
 * 用户资料改变事件; mOptType为SET/JUMP/THIRD_LOGIN时回到主界面
 */
public class UserInfoEvent {

    public enum OptType {
        UPDATE, SET, JUMP, THIRD_LOGIN
    }

    public OptType mOptType = OptType.UPDATE;

    public UserInfoEvent() {
    }

    public UserInfoEvent(OptType optType) {
        mOptType = optType;
    }
}
