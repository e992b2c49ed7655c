/*
 * Turns share content into a WeChat media message, attaches a thumbnail and sends it as a request
 * through the IWXAPI that the caller supplies. Each share method fills one WeChat media object and
 * sets the title and description. It then passes an image through setThumb, which scales it or
 * falls back to the app icon. Each method ends in send, which tags the request with a transaction
 * id and picks chat or Moments from the platform. Nothing is returned here.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares to WeChat (a chat, or Moments): builds the message and hands it to the WeChat client;
 * its answer comes back through the app's WXEntryActivity.
 */
public class WeiXin {
    /**
     * Thumbnails are always scaled to 120 by 120 pixels, whatever the aspect ratio of the source.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Used only to load the fallback icon resource.
     */
    private final Context mContext;

    public WeiXin(Context context) {
        mContext = context;
    }

    public void shareTextToWeixin(String text, CommonSharePlatform platform, IWXAPI api) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The same text is also used as the description.
        msg.description = text;
        send(msg, "text", platform, api);
    }

    public void sharePicToWeixin(String imgPath, String description, CommonSharePlatform platform, IWXAPI api) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = imgPath;
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.description = description;
        // The whole image file is decoded just to make the thumbnail; a null path or a file that
        // cannot be decoded ends up with the app icon instead.
        setThumb(msg, imgPath != null ? BitmapFactory.decodeFile(imgPath) : null);
        send(msg, "img", platform, api);
    }

    public void shareWebPageToWeixin(CommonShareWebpage webpage, IWXAPI api) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpage.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = webpage.getTitle();
        msg.description = webpage.getDescription();
        Bitmap thumb = webpage.getBm();
        // A bitmap set on the bean wins; imgUrl is decoded only when no bitmap was set and imgUrl
        // is not empty.
        if (thumb == null && !TextUtils.isEmpty(webpage.getImgUrl())) {
            thumb = BitmapFactory.decodeFile(webpage.getImgUrl());
        }
        setThumb(msg, thumb);
        // The scene comes from the bean's platform, whereas the other methods take the platform as
        // an argument.
        send(msg, "webpage", webpage.getSharePlatform(), api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description, Bitmap bm,
                                   CommonSharePlatform platform, IWXAPI api) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        musicObject.musicDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage(musicObject);
        msg.title = title;
        msg.description = description;
        setThumb(msg, bm);
        send(msg, "music", platform, api);
    }

    public void shareVideoToWeixin(String videoUrl, Bitmap bm, String title, String description,
                                   CommonSharePlatform platform, IWXAPI api) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(videoObject);
        msg.title = title;
        msg.description = description;
        setThumb(msg, bm);
        send(msg, "video", platform, api);
    }

    /** a small thumbnail of the bitmap, or of the app's icon */
    private void setThumb(WXMediaMessage msg, Bitmap bm) {
        // If decodeResource cannot produce a bitmap either, the message goes out with no
        // thumbnail.
        if (bm == null) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
        }
        if (bm != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true));
        }
    }

    private void send(WXMediaMessage msg, String type, CommonSharePlatform platform, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current millisecond count, for example "img" followed by the
        // clock value, so requests sent in different milliseconds get distinct ids.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only WeixinFriendCircle goes to the timeline; any other value, including null or a QQ or
        // Weibo platform, is sent as a chat.
        req.scene = platform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
