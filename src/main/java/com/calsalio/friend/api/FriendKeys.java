/*
 * String constants used as request parameter names by FriendApi, which puts them into the TreeMap
 * it hands to the network builder.
 */
package com.calsalio.friend.api;

public class FriendKeys
{

    public static final String    FRIEND_ID                 = "friendId"; //好友的userId
    public static final String    PAGE_INDEX                = "pageIndex";
    public static final String    PAGE_ROWS                 = "pageRows";
    public static final String    PAGED                     = "paged"; 
    public static final String    LIST_TYPE                 = "listType"; //类型 1 -好友申请列表 2 -好友列表 3 -黑名单列表
    public static final String    FRIEND_NAME               ="friendName";//好友别名
    /**
     * Both invite and device sharing send the friend's email or phone number under this key.
     */
    public static final String    FRIEND_ACCOUNT            ="account";//好友
    public static final String    DEVICE_ID                 ="deviceId";

}
