/*
 * Wraps one chosen FriendModel as a BaseEvent, in a public mutable field.
 */
package com.calsalio.friend.manager;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.friend.model.FriendModel;

public class FriendChooseEvent extends BaseEvent
{
    public FriendModel friendModel;
    
    public FriendChooseEvent(FriendModel friendModel)
    {
        this.friendModel = friendModel;
    }
}
