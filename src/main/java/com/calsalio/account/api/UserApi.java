/*
 * Wraps the user-profile endpoints. Each method builds one signed HTTPS request with
 * HetNetworkBuilder against ComUrls.SERVER_HOST plus a v1/user path, attaches the caller's
 * callback and request id, and commits it, so results arrive only through that callback. The
 * lookups pass 0 to setMethod and the update and upload calls pass 1. Parameters travel in a
 * TreeMap, which keeps them sorted by key.
 */
package com.calsalio.account.api;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.io.File;
import java.util.TreeMap;

/**
 * Description 用户资料api
 */
public class UserApi {

    /**
     * 获取当前登录用户的资料(data为用户json)
     */
    public static void get(ICallback callback, int reqId) {
        // Sends no parameter map, so nothing in this call names the user; the callback receives
        // the user json.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setUrl(ComUrls.SERVER_HOST + "v1/user/get")
                .setMethod(0).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * 修改用户资料
     */
    public static void update(ICallback callback, UserModel userModel, int reqId) {
        // Only non-null fields are added, so a field left null is left out of the request rather
        // than sent empty; email, phone and avatar are never sent from here.
        TreeMap<String, String> params = new TreeMap<>();
        putIfNotNull(params, "userName", userModel.getUserName());
        putIfNotNull(params, "sex", userModel.getSex());
        putIfNotNull(params, "birthday", userModel.getBirthday());
        putIfNotNull(params, "weight", userModel.getWeight());
        putIfNotNull(params, "height", userModel.getHeight());
        putIfNotNull(params, "city", userModel.getCity());
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setUrl(ComUrls.SERVER_HOST + "v1/user/update")
                .setMethod(1).setParams(params).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * 上传头像(data为头像地址)
     */
    public static void uploadAvatar(ICallback callback, File file, int reqId) {
        // The file goes as a multipart part named "avatar", and unlike the other calls no params
        // map is set.
        new HetNetworkBuilder(new HetMultipartNetwork("avatar", file)).setHttps().setSign()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/uploadAvatar").setMethod(1).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * 登录状态下修改密码
     */
    public static void changePassword(ICallback callback, String oldPassword, String newPassword, int reqId) {
        // Forwards unchanged to PasswordApi.update, which builds the request.
        PasswordApi.update(callback, oldPassword, newPassword, reqId);
    }

    /**
     * 按帐号(手机或邮箱)查找用户
     */
    public static void getUserByAccount(ICallback callback, String account, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        // The account is put as given and is not checked here to be a phone number or an email.
        params.put("account", account);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setUrl(ComUrls.SERVER_HOST + "v1/user/getUserByAccount")
                .setMethod(0).setParams(params).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * 按关键字搜索用户
     */
    public static void search(ICallback callback, String keyword, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("keyword", keyword);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setUrl(ComUrls.SERVER_HOST + "v1/user/search")
                .setMethod(0).setParams(params).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * An empty string is not null, so it is still sent as an empty value.
     */
    private static void putIfNotNull(TreeMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
