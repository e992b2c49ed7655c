/*
 * Wraps the device endpoints as static calls. Each puts string parameters into a TreeMap,
 * configures a HetNetworkBuilder and commits it, delivering the raw response string to the given
 * callback. Config, run data, error data, day lists and raw uploads go over HTTPS with signing and
 * id -1. The multipart uploads send a file or stream under the part name data, setting only
 * parameters, callback and URL. The online-status and device-info calls set id -1 but neither
 * HTTPS nor signing.
 */
package com.calsalio.device.api;

import com.android.volley.Request;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.io.File;
import java.io.InputStream;
import java.util.TreeMap;

public class DeviceApi {

  /**
   * The only call that sends source, taken from SOURCE_ANDROID; the TreeMap orders keys as
   * deviceId, json, source whatever the order of the puts.
   */
  public static void set(ICallback<String> callback, String deviceId, String json) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("source", SOURCE_ANDROID);
    params.put("deviceId", deviceId);
    params.put("json", json);

    // Only set, getConfig, getRun and getErrorData tag their request with deviceId; the list,
    // upload and status calls set no tag.
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/config/set")
        .setTag(deviceId)
        .commit();
  }

  /**
   * Request.Method.GET is used for the read calls, while posting calls leave the method unset.
   */
  public static void getConfig(ICallback<String> callback, String deviceId) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setMethod(Request.Method.GET)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/config/get")
        .setTag(deviceId)
        .commit();
  }

  public static void getRun(ICallback<String> callback, String deviceId) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setMethod(Request.Method.GET)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/data/get")
        .setTag(deviceId)
        .commit();
  }

  public static void getErrorData(ICallback<String> callback, String deviceId) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setMethod(Request.Method.GET)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/data/getErrorData")
        .setTag(deviceId)
        .commit();
  }

  /**
   * Multipart upload of a file as part data; it skips HTTPS, signing and setId, all of which
   * uploadRAW sets.
   */
  public static void updateRun(ICallback<String> callback, String deviceId, File file) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetMultipartNetwork("data", file))
        .setParams(params)
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/data/upload")
        .commit();
  }

  /**
   * Same endpoint and part name as the File variant, with content taken from a stream plus a
   * separately given file name.
   */
  public static void updateRun(
          ICallback<String> callback, String deviceId, InputStream input, String fileName) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetMultipartNetwork("data", input, fileName))
            .setParams(params)
            .setCallBack(callback)
            .setUrl(ComUrls.SERVER_HOST + "v1/device/data/upload")
            .commit();
  }

  /**
   * Adds protocolVersion to the parameters and is otherwise identical to the stream variant, so
   * all three overloads reach the same upload URL.
   */
  public static void updateRun(ICallback<String> callback,
                                   String deviceId, InputStream input, String fileName,
                                   String version) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("protocolVersion", version);
        params.put("deviceId", deviceId);
        new HetNetworkBuilder(new HetMultipartNetwork("data", input, fileName))
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/upload")
                .commit();
    }

  /**
   * Sends the range bounds exactly as given, with no parsing and no check that start precedes end.
   */
  public static void listByDay(
      ICallback<String> callback, String deviceId, String startTime, String endTime) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    params.put("startTime", startTime);
    params.put("endTime", endTime);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setMethod(Request.Method.GET)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/data/day/list")
        .commit();
  }

  /**
   * count and date travel as strings, so a numeric count must be converted by the caller.
   */
  public static void listDetailByDay(
      ICallback<String> callback, String deviceId, String count, String date) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    params.put("count", count);
    params.put("date", date);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setMethod(Request.Method.GET)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/data/day/detail/list")
        .commit();
  }

  /**
   * Sends data as an ordinary entry in the parameter map rather than as a multipart part, signed
   * over HTTPS, unlike updateRun.
   */
  public static void uploadRAW(ICallback<String> callback, String deviceId, String data) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    params.put("data", data);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setHttps()
        .setId(-1)
        .setParams(params)
        .setSign()
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/data/raw/upload")
        .commit();
  }

  /**
   * Every argument after the callback is a String, so swapping protocolVersion and data still
   * compiles; the map holds data, deviceId, protocolVersion in key order.
   */
  public static void uploadRAW(ICallback<String> callback, String deviceId, String protocolVersion,String data) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    params.put("data", data);
    params.put("protocolVersion", protocolVersion);
    new HetNetworkBuilder(new HetBaseNetwork())
            .setHttps()
            .setId(-1)
            .setParams(params)
            .setSign()
            .setCallBack(callback)
            .setUrl(ComUrls.SERVER_HOST + "v1/device/data/raw/upload")
            .commit();
  }

  /**
   * Sets neither HTTPS nor signing, the same as getDeviceInfo.
   */
  public static void getDeviceOnlineStatus(final ICallback<String> callback, String deviceId) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    new HetNetworkBuilder(new HetBaseNetwork())
        .setId(-1)
        .setParams(params)
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/getOnlineStatus")
        .commit();
  }

  /**
   * appType and version are fixed literals that depend on no argument, so every call sends the
   * same pair alongside the device id.
   */
  public static void getDeviceInfo(final ICallback<String> callback, String deviceId) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("deviceId", deviceId);
    params.put("appType", "1");
    params.put("version", "1.1");
    new HetNetworkBuilder(new HetBaseNetwork())
        .setId(-1)
        .setParams(params)
        .setCallBack(callback)
        .setUrl(ComUrls.SERVER_HOST + "v1/device/getDeviceInfo")
        .commit();
  }

  /**
   * Used only by set, as the source parameter.
   */
  private static final String SOURCE_ANDROID = "4";
}
