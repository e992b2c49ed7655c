/*
 * Builds Sina Weibo share requests from the share beans (text, image, webpage, music, video) and
 * sends them through the SDK. Text and image requests are built in one pass. Webpage and music
 * requests are built inside an ILoadNetImage callback that fires once the thumbnail is resolved,
 * either from a URL, a file path, the bean's own bitmap or the bundled launcher icon. Except for
 * video, every request goes through startALL_ONLINE and startWeiboSharePage, which add AuthInfo
 * and the stored token, send through CommonShareManager's mWeibo, and report the outcome to the
 * bean's listener. The only shared state is the Activity held in mContext.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SinaWeibo {

    /**
     * Set once by the constructor. It is used to decode drawables, to read and write the stored
     * access token, and as the context for every send call.
     */
    private Activity mContext;

    public SinaWeibo(Activity ca){
        this.mContext = ca;
    }


    /**
     * Text only: the bean's title and description go into a TextObject, which becomes the
     * multi-message's single media object.
     */
    public  void shareTextToSina(final CommonShareBaseBean textShareBean, final IWeiboShareAPI mWeiboShareAPI ) {
        TextObject textObject = new TextObject();
        textObject.title = textShareBean.getTitle();
        textObject.text = textShareBean.getDescription();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = textObject;

        // 初始化微博的分享消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the millisecond clock rendered as decimal text, so two requests
        // built in the same millisecond get the same id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        startALL_ONLINE(textShareBean.getSharePlatform(),mWeiboShareAPI,request,textShareBean.getUiListener());
    }



    /**
     * getImageObj fills the ImageObject before this method goes on. For an http or https imgUrl,
     * the pixels are set by getNetBitmap's callback, so whether the image is present when the
     * request is built depends on when that callback runs.
     */
    public  void sharePicToSina(CommonShareImage shareImage,final IWeiboShareAPI weiboShareAPI) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.mediaObject = getImageObj( shareImage);

        // 初始化微博的分享消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        startALL_ONLINE(shareImage.getSharePlatform(),weiboShareAPI,request,shareImage.getUiListener());
    }


    /**
     * 分享网页到新浪微博
     * @param webpage
     * @param weiboShareAPI
     */
    public void shareWebpageToSina(final CommonShareWebpage webpage, final IWeiboShareAPI weiboShareAPI) {
        // Declared final so the anonymous callback below can fill it in and send it.
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // The request is built and sent only inside loadImageSuccess. getWebpageObject calls
        // nothing but loadImageSuccess on this listener, including for its default-icon fallback,
        // so this loadImageFailure is never reached from it.
        getWebpageObject( webpage, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {
                // baseMediaObject is the WebpageObject from getWebpageObject, already holding the
                // thumbnail, actionUrl and defaultText.
                weiboMessage.mediaObject = baseMediaObject;
                // 初始化微博的分享消息
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                startALL_ONLINE(webpage.getSharePlatform(),weiboShareAPI,request,webpage.getUiListener());
            }

            @Override
            public void loadImageFailure() {

            }
        });
    }


    /**
     * 包装分享新浪微博
     * @param sharePlatform
     * @param weiboShareAPI
     * @param request
     * @param uiListener
     */
    private void startALL_ONLINE(final CommonSharePlatform sharePlatform, IWeiboShareAPI weiboShareAPI, SendMultiMessageToWeiboRequest request, final ICommonShareListener uiListener) {
        // App key, redirect URL and SCOPE all come from the CommonShareManager singleton, so they
        // must be configured there before any share runs.
        CommonShareManager instance = CommonShareManager.getInstance();
        final AuthInfo authInfo = new AuthInfo(mContext, instance.getSinaAppKey(), instance.getSinaRedirectUrl(), instance.SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        // Stays empty unless AccessTokenKeeper returns a stored token.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        startWeiboSharePage(instance, request, authInfo, token, uiListener,sharePlatform);
    }


    /**
     * 分享新浪微博具体包装的方法
     * @param instance
     * @param request
     * @param authInfo
     * @param token
     * @param uiListener
     * @param sharePlatform
     */
    private void startWeiboSharePage(CommonShareManager instance, SendMultiMessageToWeiboRequest request, final AuthInfo authInfo, String token, final ICommonShareListener uiListener, final CommonSharePlatform sharePlatform) {
        // uiListener is called without a null check in all three callbacks, so every bean sent
        // through here needs a listener.
        instance.mWeibo.sendRequest(mContext, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // The token parsed from the response bundle is saved, so the next startALL_ONLINE
                // reads it instead of the old one.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(mContext, newToken);
                uiListener.onShareSuccess(sharePlatform,mContext.getResources().getString(R.string.share_result_sina_success));
            }

            @Override
            public void onWeiboException( WeiboException e) {
                // Failure is reported with the exception's own message. Success and cancel use
                // string resources instead.
                uiListener.onShareFialure(sharePlatform,e.getMessage());
            }

            @Override
            public void onCancel() {
                uiListener.onShareCancel(sharePlatform,mContext.getResources().getString(R.string.share_result_cancel));
            }
        });
    }



    /**
     * 新浪分享音乐到微博
     * @param shareMusic
     * @param weiboShareAPI
     */
    public void shareMusicToSina(final CommonShareMusic shareMusic, final IWeiboShareAPI weiboShareAPI ) {
        // Final so the callback from getMusiceObject can fill it in before sending.
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        getMusiceObject(shareMusic,new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject) {
                // getMusiceObject's inner listener always passes its own final MusicObject, so
                // this check passes whenever that method calls back.
                if(musicObject!=null) {
                    Log.e("shareMusic","获取图片成功，准备唤起微博分享界面");
                    weiboMessage.mediaObject = musicObject;
                    // 初始化微博的分享消息
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    startALL_ONLINE(shareMusic.getSharePlatform(),weiboShareAPI,request,shareMusic.getUiListener());
                }

            }

            @Override
            public void loadImageFailure() {

            }
        });

    }




    /**
     * 设置发生出去的图标
     * @param imgUrl
     * @param musicObject
     */
    private void setThumbImage(String imgUrl, final com.sina.weibo.sdk.api.BaseMediaObject musicObject ) {
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
                ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
                    @Override
                    public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {
                        // Logs the pixel count, for example 14400 for a 120 by 120 bitmap.
                        Log.e("SinaWeibo","加载图片成功==="+bm.getWidth()*bm.getHeight());
                        // MusicObject and WebpageObject receive the bitmap as a thumbnail, while
                        // an ImageObject receives it as its full image through setImageObject.
                        if (musicObject instanceof MusicObject) {
                            musicObject.setThumbImage(bm);
                        } else if (musicObject instanceof ImageObject) {
                            ((ImageObject) musicObject).setImageObject(bm);
                        } else if (musicObject instanceof WebpageObject) {
                            musicObject.setThumbImage(bm);
                        }
                    }

                    @Override
                    public void loadImageFailure() {
                        Log.e("SinaWeibo","加载图片失败===");
                        // If the fetch fails, the bundled launcher icon is put in the same slot
                        // that a fetched bitmap would have filled.
                        Bitmap defaultBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                        if (musicObject instanceof MusicObject) {
                            musicObject.setThumbImage(defaultBm);
                        } else if (musicObject instanceof ImageObject) {
                            ((ImageObject) musicObject).setImageObject(defaultBm);
                        } else if (musicObject instanceof WebpageObject) {
                            musicObject.setThumbImage(defaultBm);
                        }
                    }
                });
            } else {
                // The listener is empty because getLocalBitmap already assigns the decoded bitmap
                // to the object by its type.
                getLocalBitmap(imgUrl,musicObject,new ILoadNetImage(){
                    @Override
                    public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject) {

                    }

                    @Override
                    public void loadImageFailure() {

                    }
                });
            }
        }
    }


    /**
     * 设置发生出去的图标
     * @param imgUrl
     * @param musicObject
     */
    private void setThumbImage(String imgUrl, final com.sina.weibo.sdk.api.BaseMediaObject musicObject, final ILoadNetImage loadNetImage) {
        // Unlike the two-argument overload, the result goes to the caller's listener. For URLs,
        // getNetBitmap hands the bitmap only to that listener, so the listener must attach it. For
        // an empty imgUrl, neither callback runs.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
                ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, loadNetImage);
            } else {
                getLocalBitmap(imgUrl,musicObject,loadNetImage);
            }
        }
    }

    /**
     * 新浪微博分享视频
     * @param video
     * @param weiboShareAPI
     */
    public void shareVideoToSina(CommonShareVideo video, IWeiboShareAPI weiboShareAPI) {
        // Video is built and sent in a single pass. It does not go through startALL_ONLINE, so no
        // AuthInfo, stored token or result listener is involved.
        VideoObject mediaObject = new VideoObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = video.getTitle();
        mediaObject.description = video.getDescription();

        // The thumbnail is always the bundled share_launcher drawable, whatever image the video
        // bean carries.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_launcher);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The JPEG at quality 85 goes into a stream whose only use is the size printed on the
            // next line. setThumbImage below receives the original bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            System.out.println("kkkkkkk    size  "+baos.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
        } finally {
            if(baos != null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = video.getTargetUrl();
        mediaObject.dataUrl = video.getVideoUrl();
        mediaObject.dataHdUrl = video.getVideoUrl();
        // Duration is fixed at 10, and the HD URL repeats the normal video URL.
        mediaObject.duration = 10;
        mediaObject.defaultText = video.getDescription();

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = mediaObject;
        // 初始化微博的分享消息
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.message = weiboMessage;
        request.transaction = String.valueOf(System.currentTimeMillis());
        // Sent as a single-message SendMessageToWeiboRequest through the passed IWeiboShareAPI,
        // not through CommonShareManager's mWeibo.
        weiboShareAPI.sendRequest(mContext, request);
    }


    /**
     * 获取本地的图片
     * @param path
     */
    private void getLocalBitmap(String path,BaseMediaObject musicObject,ILoadNetImage iLoadNetImage) {
        // BitmapFactory.decodeFile returns null if the path cannot be read or decoded, and that
        // case goes to loadImageFailure.
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if(bitmap!=null) {
            // The listener runs before the bitmap is assigned to the object below, so a listener
            // that reads the object's image at this point sees the previous state.
            iLoadNetImage.loadImageSuccess(bitmap,musicObject);
            if (musicObject instanceof MusicObject) {
                musicObject.setThumbImage(bitmap);
            } else if (musicObject instanceof ImageObject) {
                ((ImageObject) musicObject).setImageObject(bitmap);
            } else if (musicObject instanceof WebpageObject) {
                musicObject.setThumbImage(bitmap);
            }
        } else {
            iLoadNetImage.loadImageFailure();
        }


    }

    /**
     * 获取音乐的对象
     * @param shareMusic
     * @return
     */
    private MusicObject getMusiceObject( CommonShareMusic shareMusic) {
        // The synchronous variant sets every field before returning. Only the thumbnail can arrive
        // later, through the URL branch of setThumbImage.
        MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = shareMusic.getTitle();
        musicObject.description = shareMusic.getDescription();

        setThumbImageToObject(shareMusic,musicObject);
        musicObject.actionUrl = shareMusic.getTargetUrl();
        musicObject.dataUrl = shareMusic.getMusicDataUrl();
        musicObject.dataHdUrl = shareMusic.getMusicDataUrl();
        musicObject.duration = 10;
        musicObject.defaultText = "Music 默认文案";

        return musicObject;
    }


    /**
     * Only identify, title and description are set before returning. The URLs, duration,
     * defaultText and thumbnail are set in the callbacks, so callers should use the object passed
     * to iLoadNetImage rather than rely on the returned one being complete.
     */
    private MusicObject getMusiceObject(final CommonShareMusic shareMusic, final ILoadNetImage iLoadNetImage) {
        final MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = shareMusic.getTitle();
        musicObject.description = shareMusic.getDescription();

        setThumbImageToObject(shareMusic,musicObject,new ILoadNetImage(){

            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {
                // A null bitmap on success leaves the object unfinished and notifies nobody.
                if(bm!=null) {
                    musicObject.setThumbImage(bm);
                    musicObject.actionUrl = shareMusic.getTargetUrl();
                    musicObject.dataUrl = shareMusic.getMusicDataUrl();
                    musicObject.dataHdUrl = shareMusic.getMusicDataUrl();
                    musicObject.duration = 10;
                    musicObject.defaultText = "Music 默认文案";
                    if(iLoadNetImage!=null){
                        iLoadNetImage.loadImageSuccess(bm,musicObject);
                    }

                }
            }

            @Override
            public void loadImageFailure() {
                // The fallback is reported to the caller as a success carrying the launcher icon,
                // so the caller's loadImageFailure is never called from here.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.common_share_ic_launcher);
                musicObject.setThumbImage(bitmap);
                musicObject.actionUrl = shareMusic.getTargetUrl();
                musicObject.dataUrl = shareMusic.getMusicDataUrl();
                musicObject.dataHdUrl = shareMusic.getMusicDataUrl();
                musicObject.duration = 10;
                musicObject.defaultText = "Music 默认文案";
                if(iLoadNetImage!=null){
                    iLoadNetImage.loadImageSuccess(bitmap,musicObject);
                }
            }
        });

        return musicObject;
    }


    /**
     * 设置分享链接的信息至
     * WebpageObject中
     * @param webpage
     * @return
     */
    private WebpageObject getWebpageObject(final CommonShareWebpage webpage, final ILoadNetImage loadNetImage) {
        // Follows the same pattern as the music variant. The fields other than identify, title and
        // description are completed only when a callback runs.
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = webpage.getTitle();
        mediaObject.description = webpage.getDescription();

        setThumbImageToObject(webpage,mediaObject,new ILoadNetImage(){

            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {
                // A bitmap that is null or already recycled is skipped and the caller is not
                // notified.
                if(bm!=null && !bm.isRecycled()) {
                    mediaObject.setThumbImage(bm);
                    // On success actionUrl comes from getWebpageUrl, while the fallback below uses
                    // getTargetUrl.
                    mediaObject.actionUrl = webpage.getWebpageUrl();
                    mediaObject.defaultText = webpage.getDescription();

                    if(loadNetImage!=null){
                        loadNetImage.loadImageSuccess(bm,mediaObject);
                    }
                }
            }

            @Override
            public void loadImageFailure() {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.common_share_ic_launcher);
                mediaObject.setThumbImage(bitmap);
                mediaObject.actionUrl = webpage.getTargetUrl();
                mediaObject.defaultText = webpage.getDescription();
                if(loadNetImage!=null){
                    loadNetImage.loadImageSuccess(bitmap,mediaObject);
                }
            }
        });

        return mediaObject;
    }


    /**
     * Uses the synchronous thumbnail path. The image's source decides which slot is filled: an
     * empty imgUrl puts the launcher icon or the scaled bean bitmap into the thumbnail, and a URL
     * or file path puts it into the image through setImageObject.
     */
    private ImageObject getImageObj( CommonShareImage shareImage) {
        ImageObject imageObject = new ImageObject();
        setThumbImageToObject(shareImage,imageObject);
        return imageObject;
    }



    /**
     * 设置图标的
     * @param shareBaseBean
     * @param baseMediaObject
     */
    private void setThumbImageToObject(CommonShareBaseBean shareBaseBean, BaseMediaObject baseMediaObject) {
        // Three cases apply here. With no imgUrl and no bitmap, the launcher icon is used. With a
        // bitmap but no imgUrl, the bitmap is scaled. With a non-empty imgUrl, setThumbImage is
        // used, so a URL wins over a bean bitmap.
        String imgUrl = shareBaseBean.getImgUrl();
        Bitmap bm = shareBaseBean.getBm();
        if(TextUtils.isEmpty(imgUrl) && bm==null){
            Bitmap defaultBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
            baseMediaObject.setThumbImage(defaultBm);
        } else if(bm!=null&&TextUtils.isEmpty(imgUrl)){
            // The bitmap is scaled to a fixed 120 by 120 with filtering, without keeping the
            // aspect ratio, so an 800 by 600 bitmap also comes out 120 by 120. The bean's bitmap
            // is then recycled and cannot be drawn or shared again.
            Bitmap defaultBm = Bitmap.createScaledBitmap(bm, 120, 120, true);
            baseMediaObject.setThumbImage(defaultBm);
            bm.recycle();
        } else {
           setThumbImage(imgUrl,baseMediaObject);
        }
    }

    /**
     * Same three cases as the overload above. In the first two, the listener is notified
     * synchronously before this method returns. For a URL or file path it is notified by the
     * loader.
     */
    private void setThumbImageToObject(CommonShareBaseBean shareBaseBean, BaseMediaObject baseMediaObject,ILoadNetImage loadNetImage) {
        String imgUrl = shareBaseBean.getImgUrl();
        Bitmap bm = shareBaseBean.getBm();
        if(TextUtils.isEmpty(imgUrl) && bm==null){
            Bitmap defaultBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
            baseMediaObject.setThumbImage(defaultBm);
            if(loadNetImage!=null){
                loadNetImage.loadImageSuccess(defaultBm,baseMediaObject);
            }
        } else if(bm!=null&&TextUtils.isEmpty(imgUrl)){
            Bitmap defaultBm = Bitmap.createScaledBitmap(bm, 120, 120, true);
            baseMediaObject.setThumbImage(defaultBm);
            bm.recycle();
            if(loadNetImage!=null){
                loadNetImage.loadImageSuccess(defaultBm,baseMediaObject);
            }

        } else {
            setThumbImage(imgUrl,baseMediaObject,loadNetImage);
        }
    }
}
