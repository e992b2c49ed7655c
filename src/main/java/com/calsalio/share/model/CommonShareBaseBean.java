/*
 * Holds the fields that every share type has, each set through a plain setter before the bean is
 * handed to a platform sender such as WeiXin. Equality and hashing cover the share content and the
 * platform but leave out the listener, so beans built from the same inputs compare equal whatever
 * callback they carry.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * What every share carries: texts, the link, a thumbnail (a file or url, or a bitmap), the
 * platform and the listener told of the result.
 */
public class CommonShareBaseBean {

    private String title;              //标题
    private String description;        //描述
    private String appName;            //应用名称
    /**
     * WeiXin's web page share reads this with BitmapFactory.decodeFile, so only a local path
     * yields a thumbnail there; a failed decode falls back to the app icon.
     */
    private String imgUrl;             //图片地址(网络或本地)
    private String targetUrl;          //点击跳转的链接
    private Bitmap bm;                 //缩略图
    /**
     * Picks the WeChat scene: WeixinFriendCircle posts to Moments, and every other value goes to a
     * chat.
     */
    private CommonSharePlatform sharePlatform;
    private ICommonShareListener uiListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a base-class instance or
        // one of a sibling type; fields that subclasses add, such as content or videoUrl, are not
        // compared here.
        if (o == null || getClass() != o.getClass()) return false;
        CommonShareBaseBean that = (CommonShareBaseBean) o;
        return eq(title, that.title) && eq(description, that.description) && eq(appName, that.appName)
                && eq(imgUrl, that.imgUrl) && eq(targetUrl, that.targetUrl) && eq(bm, that.bm)
                && sharePlatform == that.sharePlatform;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal beans hash alike; each null field adds 0,
        // so a bean with every field null hashes to 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
        result = 31 * result + (bm != null ? bm.hashCode() : 0);
        result = 31 * result + (sharePlatform != null ? sharePlatform.hashCode() : 0);
        return result;
    }
}
