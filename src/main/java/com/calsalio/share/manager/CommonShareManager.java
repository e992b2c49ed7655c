/*
 * Holds the WeChat, QQ and Weibo SDK objects and routes each share call to one of them. A Builder
 * registers the app with all three SDKs for one activity. create() then attaches a
 * CommonShareOperate and publishes the manager as the global instance. Each share method reads the
 * platform named in its bean, picks the matching SDK object through target, and passes both to
 * mOperate.
 */
package com.calsalio.share.manager;

import android.app.Activity;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * One-stop sharing: holds the platforms' SDK objects (made by the Builder for an activity) and
 * hands each share to the SDK of the platform it names. The last one built is the current one.
 */
public class CommonShareManager {

	/**
	 * A comma-separated list of Weibo permission names.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";

	/**
	 * Set only by Builder.create, and replaced by each later create.
	 */
	private static CommonShareManager sInstance;

	public IWXAPI mWeixin;
	public Tencent mTencent;
	public IWeiboShareAPI mWeibo;
	private String sinaAppKey;
	private String sinaRedirectUrl;
	private SsoHandler ssoHandler;
	private CommonShareOperate mOperate;

	private CommonShareManager() {
	}

	public static CommonShareManager getInstance() {
		// Returns null until some Builder has called create.
		return sInstance;
	}

	public String getSinaAppKey() {
		return sinaAppKey;
	}

	public String getSinaRedirectUrl() {
		return sinaRedirectUrl;
	}

	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	public void setSsoHandler(SsoHandler ssoHandler) {
		this.ssoHandler = ssoHandler;
	}

	/** the SDK object a share to the platform goes through */
	private Object target(CommonSharePlatform platform) {
		// A bean without a platform fails here, before any SDK call is made.
		if (platform == null) {
			throw new IllegalArgumentException("no share platform set");
		}
		switch (platform) {
			case WeixinFriend:
			case WeixinFriendCircle:
				return mWeixin;
			case SinaWeibo:
				return mWeibo;
			// QQ_Friend, QQ_Zone and any other platform go to the Tencent object.
			default:
				return mTencent;
		}
	}

	public void shareText(CommonShareTextOnly shareBean) {
		// mOperate is set only in create(), and a manager can be obtained only from create() or
		// getInstance(), so it is always present by the time a share runs.
		mOperate.shareText(shareBean, target(shareBean.getSharePlatform()));
	}

	public void sharePicOnly(CommonShareBaseBean shareBean) {
		mOperate.sharePicOnly(shareBean, target(shareBean.getSharePlatform()));
	}

	public void shareWebpage(CommonShareWebpage shareBean) {
		mOperate.shareWebPage(shareBean, target(shareBean.getSharePlatform()));
	}

	public void shareMusic(CommonShareMusic shareBean) {
		mOperate.shareMusic(shareBean, target(shareBean.getSharePlatform()));
	}

	public void shareVideo(CommonShareVideo shareBean) {
		mOperate.shareVideo(shareBean, target(shareBean.getSharePlatform()));
	}

	public static class Builder {
		private final Activity mActivity;
		/**
		 * The manager is made up front; registerAll fills in its SDK fields, and create completes
		 * it.
		 */
		private final CommonShareManager mManager = new CommonShareManager();

		public Builder(Activity activity) {
			mActivity = activity;
		}

		/**
		 * Registers the app with WeChat, QQ and Weibo.
		 */
		public Builder registerAll(String weixinAppId, String qqAppId, String sinaAppKey, String sinaRedirectUrl) {
			mManager.mWeixin = WXAPIFactory.createWXAPI(mActivity, weixinAppId, true);
			mManager.mWeixin.registerApp(weixinAppId);
			mManager.mTencent = Tencent.createInstance(qqAppId, mActivity.getApplicationContext());
			mManager.mWeibo = WeiboShareSDK.createWeiboAPI(mActivity, sinaAppKey);
			mManager.mWeibo.registerApp();
			// Kept so that callers can read them back through the getters.
			mManager.sinaAppKey = sinaAppKey;
			mManager.sinaRedirectUrl = sinaRedirectUrl;
			return this;
		}

		public CommonShareManager create() {
			// The operate object is bound to the builder's activity. Publishing the manager makes
			// getInstance return it from now on.
			mManager.mOperate = new CommonShareOperate(mActivity);
			sInstance = mManager;
			return mManager;
		}
	}
}
