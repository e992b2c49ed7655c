/*
 * Endpoint paths for friend and device-sharing requests, kept relative so that FriendApi builds
 * each URL as ComUrls.SERVER_HOST plus the path.
 */
package com.calsalio.friend.api;

import com.calsalio.common.constant.ComUrls;

public class FriendUrls
{
    private static String FRIEND = ComUrls.SERVER_HOST + "v1/friend/";
    // 添加好友
    public static String ADD = "v1/friend/add";

    // 好友申请
    public static String AGREE = "v1/friend/agree";

    /**
     * This path and DEVICE_AUTH_INVITE are the two that FriendApi sends with setHttps.
     */
    public static String INVITE = "v1/friend/invite";  //邀请好友

    // 删除好友
    public static String DELETE                                  = "v1/friend/delete";

    public static String UPDATE_NAME                             = "v1/friend/updateName"; //私有名称修改

    // 获取好友列表
    public static String LIST = "v1/friend/list";

    // 通过好友ID获取好友
    public static String GET_FRIEND_BY_ID = "v1/friend/get";

    // 设备共享给好友
    public static String DEVICE_AUTH_INVITE = "v1/device/auth/invite";
}
