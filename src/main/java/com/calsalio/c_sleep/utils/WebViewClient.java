/*
 * Intercepts page navigation in a WebView: URLs starting with "het:" are treated as JSON messages
 * from page script, and every other URL is loaded in the same view. jsCallNative parses the
 * message, reads the HET_JS_CALL_NATIVE field and, when it holds JSON, maps it with Gson onto
 * Opration and branches on whichever sub-operation is present. nativeCallJs builds the reverse
 * call as a javascript: URL. The nested classes mirror the JSON shapes exchanged with the page.
 */
package com.calsalio.c_sleep.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.account.manager.WebViewManager;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 WebViewClient
 */
public class WebViewClient extends WebViewManager.HetWebViewClient {
    private Context mContext;

    public WebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For a url such as "het:{...}", the payload after the four-character prefix goes to
        // jsCallNative; a null url falls to the else branch, where createCLifeUrl replaces it with
        // a default page.
        if (null != url && url.startsWith("het:")) {
            String postData = url.substring("het:".length(), url.length());
            jsCallNative(view, postData);
        } else {
            view.loadUrl(createCLifeUrl(url));
        }
        // Returning true tells the WebView this client handled every navigation itself.
        return true;
    }

    public String createCLifeUrl(String url) {
        if (null == url) {
            return "http://www.sleep-cloud-dev.example/";
        }
        return url;
    }

    /**
     * Js 调用 Android
     *
     * @param data 传递的json 数据
     */
    private void jsCallNative(WebView webView, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String cmdName = jsonObject.optString("HET_JS_CALL_NATIVE");
            // The command is itself a JSON string nested in the outer object; the two plain
            // command names and any non-JSON value, including the empty string optString returns
            // for a missing key, skip Gson parsing.
            if (!"LOGINSTATE".equals(cmdName) && !"TOLOGINPAGE".equals(cmdName) && isJson(cmdName)) {
                Gson gson = new Gson();
                Opration opration = gson.fromJson(cmdName, Opration.class);
                // 操作状态查詢
                LikeColectState likecollectstate = opration.LIKE_COLLECT_STATE;
                // Sub-operations are checked in order: state query, like/collect, comment reply,
                // user page. Only the first non-null one is handled, and a present state query
                // stops the chain.
                if (likecollectstate == null) {
                    LikeCollect likeCollect = opration.LIKE_COLLECT;
                    if (likeCollect != null) {
                        if (likeCollect.TYPE == TypedValue.PRAISE) {
                            //点赞
                        } else if (likeCollect.TYPE == TypedValue.COLLECT) {
                            // 收藏
                        }
                    } else {
                        CommentReply commentReply = opration.COMMENT_REPLY;
                        if (commentReply != null) {
                            if (commentReply.TYPE == 1) {
                            } else if (commentReply.TYPE == 2) {
                            }
                        } else {
                            ToUserPage toUserPage = opration.TOUSERPAGE;
                            if (toUserPage != null) {
                                // 調用跳轉個人中心頁面
                                jumpToUserPage(toUserPage.FRIENDID);
                            }
                        }
                    }
                }
            }
        } catch (JsonParseException e) {

        } catch (JSONException e) {

        }
    }


    /**
     * 跳转到 个人中心页面
     */
    private void jumpToUserPage(String friendId) {

    }

    /**
     * Android 调用 Js
     */
    private void nativeCallJs(WebView webView, int type, String data) {
        // With type 1 and data {"a":1}, this yields javascript:het_native_call_js(1,{"a":1}); data
        // is inserted unquoted, so it must already be a valid JS expression.
        String url = "javascript:het_native_call_js(" + type + "," + data
                + ")";
        LogUtils.i("WebJs", url);
        webView.loadUrl(url);
    }

    /**
     * 判断是不是json 字符串
     */
    private boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Only the first character is checked, so "{x" counts as JSON and Gson can still throw,
        // which jsCallNative catches.
        if (text.startsWith("[") || text.startsWith("{")) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 响应值
     */
    public static class TypedValue {
        /**
         * Values compared against LikeCollect.TYPE; only PRAISE and COLLECT are checked by
         * jsCallNative.
         */
        public final static int PRAISE = 1;
        public final static int COLLECT = 2;
        public final static int COMMENT = 3;
        public final static int REPLY = 4;
        public final static int GET_LOGIN_STATUS = 5;
        public final static int JUMP_LOGIN_PAGE = 6;
        public final static int JUMP_PERSONAL_PROFILE = 7;
    }

    // 用户获取登录状态
    public static class JsData {
        int successFlag; // 成功标志
        String userName; // 用户昵称
        String userAvatar;// 用户头像
    }

    //状态查詢 结果
    public static class PostStatus {
        int praiseStatus;//点赞状态
        int collectionStatus;//收藏状态
    }


    //js 对应 操作
    public static class Opration {
        /**
         * Field names match the upper-case JSON keys, since Gson maps by field name here.
         */
        LikeColectState LIKE_COLLECT_STATE;
        LikeCollect LIKE_COLLECT;
        CommentReply COMMENT_REPLY;
        ToUserPage TOUSERPAGE;
    }

    // 点赞/收藏  状态查询 参数
    public static class LikeColectState {
        String REFERENCEID;
    }

    //点赞收藏 类
    public static class LikeCollect {
        String REFERENCEID;
        int TYPE;
    }

    //评论回复 类
    public static class CommentReply extends LikeCollect {
        String UPPER;
        String CONTENT; // 评论内容
    }

    // 跳转用戶個人中心
    public static class ToUserPage {
        String FRIENDID;
    }
}
