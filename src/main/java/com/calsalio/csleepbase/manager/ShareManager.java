/*
 * Shares a screenshot, a web page or a piece of music through a platform chooser dialog. Each
 * public Share method records the share type in a field, fills what that type needs and shows the
 * dialog. When the user picks a platform, onStartShare reads the recorded type, closes the dialog,
 * builds the matching share model and hands it to CommonShareManager. Success and failure show a
 * toast, and cancel does nothing.
 */
package com.calsalio.csleepbase.manager;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.common.utils.BitmapUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * 分享的Manager类，按分享类型分享图片、网页或音乐
 */

public class ShareManager {
    private CommonShareManager commonShareManager;//一键分享的管理类
    private CommonShareDialog mShareDialog;//分享弹出列表
    private Activity activity;
    /**
     * 分享图片
     */
    public static final int SHARE_PIC=1;
    /**
     * 分享网页
     */
    public static final int SHARE_WEB=2;
    /**
     * 分享音乐
     */
    public static final int SHARE_MUSIC=3;
    /**
     * Read only when onStartShare runs, so the last Share call before the user picks a platform
     * decides what gets shared.
     */
    private int shareType=SHARE_PIC;
    private String saveImageUrl;//截图保存的路径
    /**
     * Defaults used by web-page sharing until shareWebPager replaces them with non-empty values;
     * they persist across later shares.
     */
    private String mWebPagerDescrip="Dreamly";//分享描述
    private String mWebpageUrl="http://www.sleepapp.example/";//跳转链接

    private CommonShareMusic commonShareMusic;//分享音乐的model类

    //分享回调接口
    private ICommonShareListener iCommonShareLinstener = new ICommonShareListener() {
        @Override
        public void onStartShare(CommonSharePlatform commonSharePlatform) {
            if (null != mShareDialog && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            // Uses saveImageUrl left by the last Share(View); calling Share(SHARE_PIC) directly
            // reuses that path, or null if no screenshot was taken.
            if (shareType == SHARE_PIC) {
                CommonShareImage shareBean = new CommonShareImage();
                shareBean.setUiListener(iCommonShareLinstener);
                shareBean.setTitle("Dreamly");
                shareBean.setDescription("Dreamly");
                shareBean.setAppName("Dreamly");
                shareBean.setTargetUrl("http://www.sleepapp.example/");
                shareBean.setImgUrl(saveImageUrl);
                shareBean.setBm(null);
                shareBean.setSharePlatform(commonSharePlatform);
                commonShareManager.sharePicOnly(shareBean);
            } else if (shareType == SHARE_WEB) {
                // The logo resource is written to a file on every web share to give the page an
                // image path.
                String url = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
                CommonShareWebpage shareBean = new CommonShareWebpage();
                shareBean.setUiListener(iCommonShareLinstener);
                shareBean.setTitle("Dreamly");
                shareBean.setDescription(mWebPagerDescrip);
                shareBean.setAppName("Dreamly");
                shareBean.setTargetUrl(mWebpageUrl);
                shareBean.setWebpageUrl(mWebpageUrl);
                shareBean.setImgUrl(url);
                shareBean.setBm(null);
                shareBean.setSharePlatform(commonSharePlatform);
                commonShareManager.shareWebpage(shareBean);

            } else if (shareType == SHARE_MUSIC) {
                // Music sharing expects commonShareMusic to have been built by Share(String,
                // String, String); here only the callback and platform are added.
                commonShareMusic.setUiListener(iCommonShareLinstener);
                commonShareMusic.setSharePlatform(commonSharePlatform);
                commonShareManager.shareMusic(commonShareMusic);
            }

        }

        @Override
        public void onShareSuccess(CommonSharePlatform commonSharePlatform, String s) {
            PromptUtil.showToast(activity, "分享成功");
        }

        @Override
        public void onShareFialure(CommonSharePlatform commonSharePlatform, String s) {
            PromptUtil.showToast(activity, "分享失败");
        }

        @Override
        public void onShareCancel(CommonSharePlatform commonSharePlatform, String s) {
        }
    };

    public ShareManager(Activity activity) {
        this.activity = activity;
        commonShareManager = new CommonShareManager.Builder(activity)
                .registerAll("WECHAT_APP_ID", "QQ_APP_ID", "SINA_APP_KEY", "http://www.sleepapp.example/")
                .create();
        // The dialog gets the same listener, which is how a platform choice reaches onStartShare.
        mShareDialog = new CommonShareDialog(activity, iCommonShareLinstener);
        mShareDialog.showSina();
    }

    /**
     * 截图分享图片
     */
    public void Share(View view) {
        // Saves the view as a bitmap file first, so the path is ready before the dialog appears.
        saveImageUrl = BitmapUtils.saveBitmap(view);
        Share(SHARE_PIC);
    }

    /**@param shareType 分享类型:图片,网页,音乐*/
    public void Share(int shareType) {
        this.shareType = shareType;
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    /**
     * 分享网页
     *
     * @param webPagerDescrip 分享内容详情
     * @param webpageUrl 跳转链接
     */
    public void shareWebPager(String webPagerDescrip,String webpageUrl){
        // Empty arguments keep the previous description and link, e.g. shareWebPager(null, url)
        // changes only the link.
        if(!TextUtils.isEmpty(webPagerDescrip)){
            this.mWebPagerDescrip =webPagerDescrip;
        }
        if(!TextUtils.isEmpty(webpageUrl)){
            this.mWebpageUrl = webpageUrl;
        }
        Share(SHARE_WEB);
    }

    /**
     * 分享音乐
     * @param musicUrl 音乐地址
     * @param musicName 音乐名称
     * @param imagUrl 图片url
     *
     */
    public void Share(String musicUrl, String musicName, String imagUrl) {
        shareType = SHARE_MUSIC;
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
        // The music model is created once and reused; every field set below is overwritten on each
        // call.
        if (commonShareMusic == null) {
            commonShareMusic = new CommonShareMusic();
        }
        commonShareMusic.setTitle("Dreamly");
        commonShareMusic.setAppName("Dreamly");
        commonShareMusic.setTargetUrl("http://www.sleepapp.example/");
        commonShareMusic.setMusicUrl(musicUrl);
        // Without an image URL, the app logo is saved to a file and used as the thumbnail.
        if(!TextUtils.isEmpty(imagUrl)){// 音乐分享的图片
            commonShareMusic.setImgUrl(imagUrl);
        }else{
            commonShareMusic.setImgUrl(BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo)));
        }
        if(TextUtils.isEmpty(musicName)){
            commonShareMusic.setDescription("音乐分享");
        }else{
            commonShareMusic.setDescription(musicName);
        }
        // The same musicUrl is used as both the music page URL and the data URL.
        commonShareMusic.setMusicDataUrl(musicUrl);
    }
}
