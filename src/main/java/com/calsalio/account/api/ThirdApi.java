/*
 * Requests for third-party accounts come in two kinds. query, bind, relate, unBind, listBind and
 * accountRelate go to ComUrls.SERVER_HOST through a signed HTTPS HetNetworkBuilder. getWeixinInfo,
 * weixin and getSinaWeiboUserInfo go to a caller-supplied URL through a plain NetworkBuilder over
 * BaseNetwork. That builder gets a WeixinJsonParse or SinaJsonParse to read the reply. Results
 * reach the caller only through the callback.
 */
package com.calsalio.account.api;

import com.calsalio.account.model.UserModel;
import com.calsalio.account.parse.SinaJsonParse;
import com.calsalio.account.parse.WeixinJsonParse;
import com.calsalio.common.business.network.BaseNetwork;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.business.network.NetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * Description 第三方api
 */
public class ThirdApi {

    public static void query(ICallback callback, String thirdId, String type, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("thirdId", thirdId);
        params.put("type", type);
        // The query is signed but sent without an access token.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setNoAccessToken().setUrl(ComUrls.SERVER_HOST + "v1/user/third/query")
                .setMethod(1).setParams(params).setCallBack(callback).setId(reqId).commit();
    }

    public static void bind(ICallback callback, String type, String sync, UserModel userModel, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        // userModel must not be null. Its thirdId and profile fields are copied into the
        // parameters as they are.
        params.put("thirdId", userModel.getThirdId());
        params.put("type", type);
        params.put("sync", sync);

        //userModel对象
        params.put("userName", userModel.getUserName());

        params.put("avatar", userModel.getAvatar());
        params.put("sex", userModel.getSex());
        params.put("birthday", userModel.getBirthday());
        params.put("weight", userModel.getWeight());
        params.put("height", userModel.getHeight());
        params.put("city", userModel.getCity());

        // Like query and relate, bind is sent without an access token.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setNoAccessToken().setUrl(ComUrls.SERVER_HOST + "v1/user/third/bind")
                .setMethod(1).setParams(params).setCallBack(callback).setId(reqId).setSign().commit();
    }


    public static void relate(ICallback callback, String thirdId, String type, String account, String password, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("account", account);
        // Only the password is encrypted; thirdId, type and account are sent as given.
        params.put("password", SecurityUtils.encrypt(password));
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setNoAccessToken().setUrl(ComUrls.SERVER_HOST + "v1/user/third/relate")
                .setMethod(1).setParams(params).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * unBind takes no reqId, and its id is fixed at -1.
     */
    public static void unBind(ICallback callback, String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", type);
        // Without setNoAccessToken, this request differs from query, bind and relate.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setUrl(ComUrls.SERVER_HOST + "v1/user/third/unbind")
                .setMethod(1).setParams(params).setCallBack(callback).setId(-1).commit();
    }

    public static void listBind(ICallback callback, int reqId) {
        // No parameters are set; only the signed request itself is sent.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setUrl(ComUrls.SERVER_HOST + "v1/user/third/listBind")
                .setMethod(1).setCallBack(callback).setId(reqId).commit();
    }

    /**
     * This sends the same profile fields as bind, but with no sync value. It has no
     * setNoAccessToken or setHttps call before commit and a fixed id of -1.
     */
    public static void accountRelate(ICallback callback, String thirdId, String type, UserModel userModel) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("thirdId", thirdId);
        params.put("type", type);

        //userModel对象
        params.put("userName", userModel.getUserName());

        params.put("avatar", userModel.getAvatar());
        params.put("sex", userModel.getSex());
        params.put("birthday", userModel.getBirthday());
        params.put("weight", userModel.getWeight());
        params.put("height", userModel.getHeight());
        params.put("city", userModel.getCity());
        new HetNetworkBuilder(new HetBaseNetwork()).setSign().setId(-1).setParams(params).setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/account/relate").setMethod(1).setHttps().commit();
    }

    /**
     * 1获取微信的响应
     */
    public static void getWeixinInfo(ICallback callback, String url, String access_token, String openid, int reqId) {
        // These two values are sent to the given url, which does not have to be on SERVER_HOST.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        // This chain never calls setHttps or setSign, and the reply is decoded by WeixinJsonParse.
        new NetworkBuilder(new BaseNetwork()).setIJsonCodeParse(new WeixinJsonParse()).setCallBack(callback).setParams(params).setUrl(url)
                .setMethod(0).setId(reqId).commit();
    }

    /**
     * 通过授权code请求微信接口, http请求方式: GET
     */
    public static void weixin(ICallback<String> callback, String url, String appId, String appSecret, String code,
                              String grant_type, int id) {
        // These four parameters are sent exactly as passed, including appSecret.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", appId); // 应用唯一标识
        params.put("secret", appSecret); // 应用密钥AppSecret
        params.put("code", code); // 授权code
        params.put("grant_type", grant_type);
        // Same builder setup as getWeixinInfo, with method code 0 and the caller's id.
        new NetworkBuilder(new BaseNetwork()).setIJsonCodeParse(new WeixinJsonParse()).setCallBack(callback).setParams(params).setUrl(url)
                .setMethod(0).setId(id).commit();
    }

    public static void getSinaWeiboUserInfo(ICallback callback, String userInfoUrl, String accessToken, String uuid) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("access_token", accessToken);
        params.put("uid", uuid);
        // Unlike every other call in this class, there is no setId, so the request id stays at
        // whatever default NetworkBuilder has.
        new NetworkBuilder(new BaseNetwork()).setIJsonCodeParse(new SinaJsonParse()).setCallBack(callback).setParams(params)
                .setUrl(userInfoUrl).setMethod(0).commit();
    }

}
