/*
 * Builds parameter Bundles for QQ and Qzone shares of an app, picture-and-text, audio or a single
 * image, and hands each Bundle to the Tencent SDK object the caller passes in. Every share method
 * fills keys such as req_type, title, summary, targetUrl and imageUrl, then calls shareToQQ or
 * shareToQQZone. Those two post the SDK call to ThreadManager's main handler. They turn the SDK's
 * complete, error and cancel callbacks into ICommonShareListener calls carrying a localized result
 * string. The only shared state is the Context given to the constructor, which both senders cast
 * to Activity and also use for string resources.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * @ClassName: com.calsalio.share.model.QQ.java
 * @Description: 功能描述：QQ分享实现类
 */

public class QQ {

    /**
     * Must be an Activity: shareToQQ and shareToQQZone cast it, and any other Context throws
     * ClassCastException when the posted runnable runs.
     */
    private Context mContext;

    public QQ(Context context) {
        this.mContext = context;
    }

    /*--------------------------------QQ分享APP实现--------------------------------*/

    /**
     * qq,qzone分享应用
     *
     * @param title          分享标题
     * @param desc           分享描述
     * @param appName        分享应用名称
     * @param imageUrl       分享APP图标链接
     * @param url            分享安装url
     * @param platform       qq,qzone平台
     * @param tencent        QQ分享引擎
     * @param uiListener     QQ分享回调
     */
    public void shareApp(String title, String desc, String appName, String imageUrl,
                         String url, CommonSharePlatform platform, Tencent tencent, ICommonShareListener uiListener) {
        // All fields are put first; the platform only decides which sender gets the Bundle, and a
        // platform other than QQ_Friend or QQ_Zone sends nothing and notifies no listener.
        Bundle mParams = new Bundle();
        mParams.putInt("req_type", 6);
        mParams.putString("title", title);
        mParams.putString("summary", desc);
        mParams.putString("appName", appName);
        mParams.putString("targetUrl", url);
        mParams.putString("imageUrl", imageUrl);
        if (platform == CommonSharePlatform.QQ_Friend) {
            shareToQQ(mParams, tencent, uiListener);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            shareToQQZone(mParams, tencent, uiListener);
        }
    }


    /*--------------------------------QQ分享图文实现--------------------------------*/

    /**
     * qq,qzone分享图文
     *
     * @param title          分享标题
     * @param desc           分享描述
     * @param appName        分享应用名称
     * @param imgUrl         分享图文链接
     * @param url            跳转链接
     * @param platform       qq,qzone平台
     * @param tencent        QQ分享引擎
     * @param uiListener     QQ分享回调
     */
    public void sharePicText(String title, String desc, String appName, String[] imgUrl,
                             String url, CommonSharePlatform platform, Tencent tencent, ICommonShareListener uiListener) {
        Bundle mParams = new Bundle();
        mParams.putInt("req_type", 1);
        mParams.putString("title", title);
        mParams.putString("summary", desc);
        mParams.putString("appName", appName);
        mParams.putString("targetUrl", url);
        if (platform == CommonSharePlatform.QQ_Friend) {
            // With no images the method returns before sending anything, so the listener gets no
            // callback at all.
            if (imgUrl == null || imgUrl.length == 0) return;
            if (imgUrl[0].startsWith("http://") || imgUrl[0].startsWith("https://")) {
                mParams.putString("imageUrl", imgUrl[0]);
            } else {
                mParams.putString("imageLocalUrl", imgUrl[0]);
            }
            shareToQQ(mParams, tencent, uiListener);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            // Qzone takes every image, in order, as a list under imageUrl; imgUrl must be non-null
            // here because the loop dereferences it before any check.
            ArrayList<String> imgs = new ArrayList<>();
            for (String picUrl : imgUrl) {
                imgs.add(picUrl);
            }
            mParams.putStringArrayList("imageUrl", imgs);
            shareToQQZone(mParams, tencent, uiListener);

        } else if (platform == CommonSharePlatform.QQ_Weibo) {

        }
    }



    /*--------------------------------QQ分享音频实现--------------------------------*/

    /**
     * qq,空间分享音频
     *
     * @param title          分享标题
     * @param desc           分享描述
     * @param appName        分享应用名称
     * @param imgUrl         分享图文链接
     * @param url            跳转链接
     * @param musicUrl       分享音频
     * @param platform       qq,空间平台
     * @param tencent        QQ分享引擎
     * @param uiListener     QQ分享回调
     */
    public void shareMusic(String title, String desc, String appName, String imgUrl,
                           String url, String musicUrl, CommonSharePlatform platform, Tencent tencent, ICommonShareListener uiListener) {
        Bundle mParams = new Bundle();
        mParams.putInt("req_type", 2);
        mParams.putString("title", title);
        mParams.putString("summary", desc);
        mParams.putString("appName", appName);
        mParams.putString("targetUrl", url);
        mParams.putString("imageUrl", imgUrl);
        mParams.putString("audio_url", musicUrl);
        // cflag is the only platform-specific entry: QQ_Friend gets 2, QQ_Zone gets 1 and any
        // other platform gets none. All of these cases are sent through shareToQQ, not
        // shareToQQZone.
        if (platform == CommonSharePlatform.QQ_Friend) {
            mParams.putInt("cflag", 2);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            mParams.putInt("cflag", 1);
        }
        shareToQQ(mParams, tencent, uiListener);

    }

    /*--------------------------------QQ分享图片实现--------------------------------*/

    /**
     * qq,空间分享图片
     *
     * @param shareBaseBean 分享base模型
     * @param tencent       qq分享引擎
     * @param uiListener    QQ分享回调
     */
    public void sharePicJust(CommonShareBaseBean shareBaseBean, final Tencent tencent, final ICommonShareListener uiListener) {
        final Bundle mParams = new Bundle();
        mParams.putString("appName", shareBaseBean.getAppName());
        String imgUrl = shareBaseBean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
            mParams.putString("imageUrl", imgUrl);
        } else {
            mParams.putString("imageLocalUrl", imgUrl);
        }
        mParams.putInt("req_type", 5);
        // Every platform other than QQ_Zone gets cflag 2, not only QQ_Friend.
        if (shareBaseBean.getSharePlatform() == CommonSharePlatform.QQ_Zone) {
            mParams.putInt("cflag", 1);
        } else {
            mParams.putInt("cflag", 2);
        }
        shareToQQ(mParams, tencent, uiListener);

    }


    /*--------------------------------QQ分享前台实现--------------------------------*/

    public void shareToQQWeibo(final Bundle mParams, final Tencent tencent, final ICommonShareListener uiListener) {

    }

    public void shareToQQZone(final Bundle mParams, final Tencent tencent, final ICommonShareListener uiListener) {

        // The SDK call is posted to the handler from ThreadManager.getMainHandler, so this method
        // returns at once, and the listener is invoked later from that handler's thread.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone((Activity) mContext, mParams, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // Results from this sender are always reported as QQ_Zone, whatever
                        // platform the caller started from.
                        uiListener.onShareSuccess(CommonSharePlatform.QQ_Zone,mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // The failure text is the localized failure string followed directly by
                        // the SDK's error message, with no separator between them.
                        uiListener.onShareFialure(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_failure)+uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        uiListener.onShareCancel(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
            }
        });
    }

    public void shareToQQ(final Bundle mParams, final Tencent tencent, final ICommonShareListener uiListener) {
        // Same posting pattern as shareToQQZone, but it goes through the SDK's shareToQQ entry
        // point.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ((Activity) mContext, mParams, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // Reported as QQ_Friend even when shareMusic or sharePicJust sent a
                        // QQ_Zone request through this method.
                        uiListener.onShareSuccess(CommonSharePlatform.QQ_Friend,mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        uiListener.onShareFialure(CommonSharePlatform.QQ_Friend,mContext.getResources().getString(R.string.share_result_failure)+uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        uiListener.onShareCancel(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
            }
        });
    }
}
