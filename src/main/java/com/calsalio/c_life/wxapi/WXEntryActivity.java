/*
 * Activity that the WeChat SDK opens to hand back results. onCreate marks a WeChat callback as
 * under way on the login screen, builds the API object with the configured app id and registers
 * it. It then passes the launching intent to handleIntent, which makes the SDK call onReq or
 * onResp on this activity.
 */
package com.calsalio.c_life.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.c_sleep.ui.widget.MyCommonShareDialog;
import com.calsalio.share.dialog.CommonShareDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Entry point the WeChat SDK opens to deliver results: SendAuth responses go to the WeChat login,
 * share answers to the share dialog shown last; requests are just logged.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private ThirdKeyConstant mThirdKeyConstant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Weixin", "WXEntryActivity....onCreate");
		// Set before the intent is handled, so the flag is already in place when a login response
		// reaches WeiXinLogin.
		LoginActivity.setWeixinCallback(true);
		mThirdKeyConstant = ThirdKeyConstant.getInstance();
		api = WXAPIFactory.createWXAPI(this, mThirdKeyConstant.getWeixinAppId(), true);
		api.registerApp(mThirdKeyConstant.getWeixinAppId());
	    api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.e("WXEntryActivity....onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		 LogUtils.e("WXEntryActivity....onResp");
		 // Only a SendAuth.Resp is treated as a login answer; every other response is offered to
		 // the share dialogs.
		 if (resp instanceof SendAuth.Resp) {
		        WeiXinLogin.getInstance().onResp(this, (SendAuth.Resp) resp);
		 } else if (!CommonShareDialog.onResp(resp)) {
		        MyCommonShareDialog.onResp(resp);
		 }
	}

}
