/*
 * Wraps the device-sharing endpoints as static calls. Each builds a TreeMap of string parameters,
 * configures a HetNetworkBuilder with HTTPS and id -1, and commits it, handing the raw response
 * string to the callback. None of them sets a method, so all use the builder's default. The five
 * calls that change sharing (invite, auth, multiInvite, del and agree) are signed; the five list
 * queries are not.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/** 设备授权服务 */
public class DeviceAuthApi {
  /**
   * 邀请好友授权
   *
   * @param callback 回调
   * @param deviceId 设备id
   * @param account 好友帐号
   */
  public static void invite(ICallback<String> callback, String deviceId, String account) {
    // Sends the friend's account with one device id; multiInvite sends the same account key with
    // several ids in one string.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    params.put("account", account);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/invite")
        .commit();
  }

  /**
   * 多个好友授权
   *
   * @param callback 回调
   * @param deviceId 设备id
   * @param friends 好友id
   */
  public static void auth(ICallback<String> callback, String deviceId, String friends) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    // The friends argument is sent under the singular key friendId; how several ids are joined in
    // that string is left to the caller.
    params.put("friendId", friends);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth")
        .setSign()
        .commit();
  }

  /**
   * 多个设备邀请好友授权
   *
   * @param callback 回调
   * @param deviceIds 设备id数组
   * @param account 好友帐号
   */
  public static void multiInvite(ICallback<String> callback, String deviceIds, String account) {
    TreeMap<String, String> params = new TreeMap<>();
    // deviceIds is one string that this call neither splits nor checks, so the caller's joining
    // format reaches the server unchanged.
    params.put("deviceIds", deviceIds);
    params.put("account", account);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/multiInvite")
        .setSign()
        .commit();
  }
  /**
   * 取消授权
   *
   * @param callback 回调
   * @param deviceId 设备id
   * @param userId 用户id
   */
  public static void del(ICallback<String> callback, String deviceId, String userId) {
    // The server receives both deviceId and userId.
    TreeMap<String, String> params = new TreeMap<>();
    // TreeMap accepts null values, so a null userId or deviceId is put into the map as it comes.
    params.put("deviceId", deviceId);
    params.put("userId", userId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/del")
        .commit();
  }

  /**
   * 同意授权
   *
   * @param callback 回调
   * @param deviceId 设备id
   */
  public static void agree(ICallback<String> callback, String deviceId) {
    // Sends only the device id, with no account or user id.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/agree")
        .commit();
  }

  /**
   * 设备被授权的好友列表
   *
   * @param invitationCallback 回调
   * @param deviceId 设备id
   */
  public static void getDeviceAuthUser(ICallback<String> invitationCallback, String deviceId) {
    // Unsigned, like every list query here, but still over HTTPS.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setCallBack(invitationCallback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getDeviceAuthUser")
        .commit();
  }

  /**
   * 设备未被授权的好友列表
   *
   * @param invitationCallback 回调
   * @param deviceId 设备id
   */
  public static void getDeviceNotAuthUser(ICallback<String> invitationCallback, String deviceId) {
    // Same parameters and builder settings as getDeviceAuthUser; only the endpoint differs.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setCallBack(invitationCallback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getDeviceNotAuthUser")
        .commit();
  }

  /**
   * 好友已经授权的设备列表
   *
   * @param accept 回调
   * @param friendId 好友id
   */
  public static void getAuthFriendDevice(ICallback<String> accept, String friendId) {
    // Keyed by friendId instead of deviceId, listing devices from the friend's side.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("friendId", friendId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setCallBack(accept)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getAuthFriendDevice")
        .commit();
  }

  /**
   * 好友未授权的设备
   *
   * @param getAllDeviceToFriendAuthCallback 回调
   * @param friendId 好友id
   */
  public static void getNotAuthFriendDevice(
      ICallback<String> getAllDeviceToFriendAuthCallback, String friendId) {
    // Same parameters as getAuthFriendDevice, sent to the opposite endpoint.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("friendId", friendId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setCallBack(getAllDeviceToFriendAuthCallback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getNotAuthFriendDevice")
        .commit();
  }

  /**
   * 已授权设备列表
   *
   * @param getAllDeviceToFriendAuthCallback 回调
   */
  public static void getAuthDevice(ICallback<String> getAllDeviceToFriendAuthCallback) {
    // Calls no setParams, so no parameter map is given to the builder.
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setCallBack(getAllDeviceToFriendAuthCallback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getAuthDevice")
        .commit();
  }
}
