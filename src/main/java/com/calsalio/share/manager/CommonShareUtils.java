/*
 * Answers whether a share to a platform can go ahead, using the SDK API object that the caller
 * already holds for that platform.
 */
package com.calsalio.share.manager;

import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Whether a platform's client can take a share.
 */
public class CommonShareUtils {

	/**
	 * The object must be the matching API instance, an IWXAPI for both WeChat targets or an
	 * IWeiboShareAPI for SinaWeibo; null or any other type gives false, and the QQ targets always
	 * give true whatever is passed.
	 */
	public static boolean isSupport(Context context, CommonSharePlatform platform, Object object) {
		if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
			return object instanceof IWXAPI && ((IWXAPI) object).isWXAppInstalled();
		} else if (platform == CommonSharePlatform.SinaWeibo) {
			return object instanceof IWeiboShareAPI && ((IWeiboShareAPI) object).isWeiboAppInstalled();
		}
		// the QQ SDK reports a missing client to the listener itself
		return true;
	}
}
