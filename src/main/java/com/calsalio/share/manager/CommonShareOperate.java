/*
 * Routes share requests for text, images, web pages, music and video to WeChat, QQ or Sina Weibo
 * helpers, based on the platform each bean carries. Each public method first asks
 * CommonShareUtils.isSupport, then branches on the platform. Only the WeChat branches act on that
 * result: when it fails, they report a not-supported failure through the bean's listener instead
 * of sending. The untyped object argument is cast to the matching SDK handle (IWXAPI, Tencent or
 * IWeiboShareAPI), and a ClassCastException from that cast is rethrown as
 * IllegalArgumentException. The three platform helpers are built once in the constructor and
 * shared by every call.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QQ;
import com.calsalio.share.model.SinaWeibo;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class CommonShareOperate {
	/**
	 * Edge length in pixels of the square thumbnail used by the QQ web-page branch. Both sides are
	 * forced to this size, so a 600x400 bitmap becomes 120x120 and its aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 120;

	private Context mContext;
	private WeiXin mWeixin;
	private QQ mQQ;
	private SinaWeibo mSinaWeibo;

	public CommonShareOperate(Context context) {
		mContext = context;

		mWeixin = new WeiXin(mContext);
		mQQ = new QQ(mContext);
		// The Weibo helper receives the context cast to Activity, so constructing this with any
		// non-Activity Context throws ClassCastException.
		mSinaWeibo = new SinaWeibo((Activity) mContext);
	}

	/**
	 * 文本分享
	 * 
	 */

	public void shareText(final CommonShareTextOnly shareTextBean, final Object object) {
		CommonSharePlatform sharePlatform = shareTextBean.getSharePlatform();
		boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);

		try {
			if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
				if(isInstalled){
					mWeixin.shareTextToWeixin(shareTextBean.getContent(), sharePlatform, (IWXAPI) object);
				}else{
					// The failure text comes from the share_not_supported string resource, and the
					// bean's listener must be non-null to receive it.
					shareTextBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}
			}
			 else if(sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone){
				// QQ text goes through shareTextToTencent below, which sends only a summary field.
				shareTextToTencent(shareTextBean, (Tencent)object,shareTextBean.getUiListener());
			} else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
				mSinaWeibo.shareTextToSina(shareTextBean, (IWeiboShareAPI) object);
			}
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
	}

	/**
	 * 图片分享
	 * 
	 * @param sharePicBean
	 * @param object
	 *            [IWXAPI：微信;Tencent:QQ;IWeiboShareAPI :新浪微博]
	 */

	public void sharePicOnly(final CommonShareBaseBean sharePicBean, final Object object) {
		CommonSharePlatform sharePlatform = sharePicBean.getSharePlatform();
		boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
		try {
			if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
				if(isInstalled){
					mWeixin.sharePicToWeixin(sharePicBean.getImgUrl(), sharePicBean.getDescription(), sharePlatform, (IWXAPI) object);
				}else{
					sharePicBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}
			} else if (sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone || sharePlatform == CommonSharePlatform.QQ_Friend) {
				mQQ.sharePicJust(sharePicBean, (Tencent) object, sharePicBean.getUiListener());
			} else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
				// The bean is cast to CommonShareImage here, so passing any other subclass for
				// Weibo also lands in the catch and surfaces as IllegalArgumentException.
				mSinaWeibo.sharePicToSina((CommonShareImage) sharePicBean, (IWeiboShareAPI) object);
			}
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
	}

	/**
	 * 网页链接分享
	 * 
	 * @param webPageBean
	 * @param object
	 */

	public void shareWebPage(final CommonShareWebpage webPageBean, final Object object) {
		CommonSharePlatform sharePlatform = webPageBean.getSharePlatform();
		boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);

		try {
			if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
				if (isInstalled) {
					mWeixin.shareWebPageToWeixin(webPageBean, (IWXAPI) object);
				} else {
					webPageBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}

			} else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Zone || sharePlatform == CommonSharePlatform.QQ_Weibo) {
				
				// A supplied bitmap takes precedence over imgUrl. It is shrunk, saved to disk, and
				// its file path is sent as the image.
				Bitmap b = webPageBean.getBm();
				String objectIdent = null;
				if(b != null) {
					Bitmap thumb = Bitmap.createScaledBitmap(b, THUMB_SIZE, THUMB_SIZE, true);
					// createScaledBitmap may return the source itself when it already has the target size
					if (thumb != b) {
						// The caller's bitmap is recycled once it has been scaled, so the bean's
						// bitmap must not be drawn or reused after this call.
						b.recycle();
					}
					b = thumb;
				}
				
				String imgUrl = webPageBean.getImgUrl();
				// Without a bitmap, the image URL is passed through unchanged as the image
				// identifier.
				if (b == null && !TextUtils.isEmpty(imgUrl)) {
					objectIdent = imgUrl;
				} else if ( b != null) {
					// The file goes into a folder named after the package name under the external
					// storage root, so writing there depends on storage access.
					String path =  Environment.getExternalStorageDirectory() + "/" + mContext.getApplicationContext().getPackageName();
					objectIdent = ShareSDKUtils.savePhoto(path, b);
				} else if (b == null && TextUtils.isEmpty(imgUrl)) {
					// This IllegalArgumentException is not a ClassCastException, so it escapes the
					// catch below directly to the caller.
					throw new IllegalArgumentException("you must invoke one of method between setBm() and setImgUrl()!");
				}
				
				// The image list always has one element: either the saved file path or the image
				// URL.
				mQQ.sharePicText(webPageBean.getTitle(), 
						webPageBean.getDescription(), 
						webPageBean.getAppName(), 
						new String[] { objectIdent }, 
						webPageBean.getWebpageUrl(), 
						sharePlatform, 
						(Tencent) object, 
						webPageBean.getUiListener()
				);	
			} else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
				// Weibo receives the whole bean untouched; the bitmap handling above applies only
				// to QQ.
				mSinaWeibo.shareWebpageToSina(webPageBean, (IWeiboShareAPI) object);
			}

		} catch (ClassCastException e) {
			throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
		
	}

	/**
	 * 分享音乐
	 * 
	 * @param shareBean
	 * @param object
	 */

	public void shareMusic(final CommonShareMusic shareBean, final Object object) {
		CommonSharePlatform sharePlatform = shareBean.getSharePlatform();
		boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
		try {
			if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

				if (isInstalled) {
					// WeChat music takes the thumbnail bitmap from the bean, while the QQ branch
					// below takes the image URL instead.
					mWeixin.shareMusicToWeixin(shareBean.getMusicUrl(), shareBean.getMusicDataUrl(), shareBean.getTitle(), shareBean.getDescription(), shareBean.getBm(), sharePlatform, (IWXAPI) object);
				} else {
					shareBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}

			} else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Weibo
					 || sharePlatform == CommonSharePlatform.QQ_Zone) {

				// Title, description, app name, image URL, music URL and music data URL are
				// forwarded, and the platform value selects the QQ target inside the helper.
				mQQ.shareMusic(shareBean.getTitle(), shareBean.getDescription(), shareBean.getAppName(), shareBean.getImgUrl(), shareBean.getMusicUrl(), shareBean.getMusicDataUrl(), sharePlatform, (Tencent) object, shareBean.getUiListener());
			} else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
				mSinaWeibo.shareMusicToSina(shareBean, (IWeiboShareAPI) object);
			}

		} catch (ClassCastException e) {
			throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
	}

	/**
	 * 分享视频
	 * 
	 * @param shareVideo
	 * @param object
	 */

	public void shareVideo(final CommonShareVideo shareVideo, final Object object) {

		CommonSharePlatform sharePlatform = shareVideo.getSharePlatform();
		boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
		try {
			// Only WeChat and Weibo are handled, so a QQ platform falls through with no request
			// sent and no listener callback.
			if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

				if (isInstalled) {
					mWeixin.shareVideoToWeixin(shareVideo.getVideoUrl(), shareVideo.getBm(), shareVideo.getTitle(), shareVideo.getDescription(), sharePlatform, (IWXAPI) object);
				} else {
					shareVideo.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}
			} else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
				mSinaWeibo.shareVideoToSina(shareVideo, (IWeiboShareAPI) object);
			}

		} catch (ClassCastException e) {
			throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
	}

	/**
	 * 分享图文
	 * 
	 * @param sharePicTextBean
	 * @param object
	 */

	public void sharePicText(final CommonShareWebpage sharePicTextBean, final Object object) {
		// Image-with-text sharing reuses the web-page path completely, including the bitmap-or-URL
		// requirement for QQ.
		shareWebPage(sharePicTextBean, object);
	}

	// --------sdk发送请求的方法------------------//

	public void shareTextToTencent(final CommonShareTextOnly shareBaseBean, Tencent mTencent, ICommonShareListener uiListener) {
		Bundle mParams = new Bundle();
		CommonSharePlatform platform = shareBaseBean.getSharePlatform();

		// "summary" is the only key put in the bundle, so QQ receives the content with no title,
		// image or link.
		mParams.putString("summary", shareBaseBean.getContent());

		if (platform == CommonSharePlatform.QQ_Friend) {
			mQQ.shareToQQ(mParams, mTencent, uiListener);
		} else if (platform == CommonSharePlatform.QQ_Zone) {
			mQQ.shareToQQZone(mParams, mTencent, uiListener);
		} else if (platform == CommonSharePlatform.QQ_Weibo) {
			mQQ.shareToQQWeibo(mParams, mTencent, uiListener);
		}
	}

	private void sharePicTextToTencent(final CommonSharePicText sharePicText, Tencent mTencent, ICommonShareListener uiListener) {
		// Passes the bean's whole image URL array and its target URL straight through, with no
		// local bitmap handling as in shareWebPage.
		mQQ.sharePicText(sharePicText.getTitle(), sharePicText.getDescription(), sharePicText.getAppName(), sharePicText.getImgUrls(), sharePicText.getTargetUrl(), sharePicText.getSharePlatform(), mTencent, uiListener);
	}

	private void shareAppToQQ(final CommonShareBaseBean shareBaseBean, Tencent mTencent, ICommonShareListener uiListener) {
		// Forwards the title, description, app name, a single image URL and the target URL, with
		// the platform taken from the bean itself.
		mQQ.shareApp(shareBaseBean.getTitle(), shareBaseBean.getDescription(), shareBaseBean.getAppName(), shareBaseBean.getImgUrl(), shareBaseBean.getTargetUrl(), shareBaseBean.getSharePlatform(), mTencent, uiListener);
	}

	private void shareMusicToQQ(final CommonShareMusic shareMusic, Tencent mTencent, ICommonShareListener uiListener) {
		// Unlike the QQ call in shareMusic, this forwards the target URL alongside the music URL
		// and takes the platform from the bean.
		mQQ.shareMusic(shareMusic.getTitle(), shareMusic.getDescription(), shareMusic.getAppName(), shareMusic.getImgUrl(), shareMusic.getTargetUrl(), shareMusic.getMusicUrl(), shareMusic.getSharePlatform(), mTencent, uiListener);
	}
}
