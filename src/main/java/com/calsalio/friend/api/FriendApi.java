package com.calsalio.friend.api;

import com.android.volley.Request;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * Static wrappers that build one HetNetworkBuilder request per friend operation; each result is
 * delivered to the given callback tagged with requestCode.
 */
public class FriendApi
{
    /**
     * 添加好友
     *
     * @param friendId     好友的id
     * @param callback
     * @param requestCode
     */
    public static void add(ICallback<String> callback, String friendId, int requestCode)
    {
        // A TreeMap keeps parameters in key order, which a sorted signature built by setSign may
        // depend on.
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.FRIEND_ID, friendId);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.ADD)
                .setId(requestCode).setSign().commit();
    }

    /**
     * @param callback
     * @param friendId     好友id
     * @param requestCode
     */
    public static void agree(ICallback<String> callback, String friendId, int requestCode)
    {
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.FRIEND_ID, friendId);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.AGREE)
                .setId(requestCode).setSign().commit();
    }

    /**
     * 邀请好友
     *
     * @param callback
     * @param account     好友邮箱或者手机号
     * @param requestCode
     */
    public static void invite(ICallback<String> callback, String account, int requestCode)
    {
        // Unlike add and agree, invite also calls setHttps, because the account is an email or
        // phone number.
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.FRIEND_ACCOUNT, account);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.INVITE).setId(requestCode)
                .setHttps().setSign().commit();
    }

    /**
     * 删除好友
     *
     * @param callback
     * @param friendId     好友id
     * @param requestCode
     */
    public static void delete(ICallback<String> callback, String friendId, int requestCode)
    {
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.FRIEND_ID, friendId);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.DELETE)
                .setId(requestCode).setSign().commit();
    }

    /**
     * 名字修改
     *
     * @param callback    返回数据
     * @param friendId     好友id
     * @param nickName    好友别名
     * @param requestCode
     */
    public static void updateName(ICallback<String> callback, String friendId, String nickName, int requestCode)
    {
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.FRIEND_ID, friendId);
        map.put(FriendKeys.FRIEND_NAME, nickName);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.UPDATE_NAME)
                .setId(requestCode).setSign().commit();
    }

    /**
     * 好友列表
     * listType枚举值
     * 枚举值           类型
     * 1               已邀请用户列表
     * 2	           好友列表
     * 3	           黑名单列表
     *
     * @param callback
     * @param listType
     * @param requestCode
     */
    public static void list(ICallback<String> callback, String listType, int requestCode)
    {
        // The list request calls neither setSign nor setHttps and uses GET, while other calls
        // use the builder default or POST.
        TreeMap map = new TreeMap<>();
        // listType is passed as a string such as "2"; FriendManager always asks for "2".
        map.put(FriendKeys.LIST_TYPE, listType);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.LIST).setMethod(Request.Method.GET)
                .setId(requestCode).commit();
    }

    /**
     * 通过ID获取好友
     *
     * @param callback
     * @param friendId     好友userId
     * @param requestCode
     */
    public static void getFriendById(ICallback<String> callback, String friendId, int requestCode)
    {
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.FRIEND_ID, friendId);
        // A read-only lookup like list: GET and no setSign.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.GET_FRIEND_BY_ID)
                .setMethod(Request.Method.GET).setId(requestCode)
                .commit();
    }

    /**
     * 设备共享给好友
     * @param callback
     * @param deviceId
     * @param account
     */
    public static void deviceAuthInvite(ICallback<String> callback, String deviceId, String account)
    {
        TreeMap map = new TreeMap<>();
        map.put(FriendKeys.DEVICE_ID, deviceId);
        map.put(FriendKeys.FRIEND_ACCOUNT, account);
        // The request id is fixed at -1 here, so callers cannot tell this response apart by
        // requestCode.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map).setUrl(ComUrls.SERVER_HOST + FriendUrls.DEVICE_AUTH_INVITE)
                .setMethod(Request.Method.POST).setId(-1)
                .setHttps().setSign().commit();
    }
}
