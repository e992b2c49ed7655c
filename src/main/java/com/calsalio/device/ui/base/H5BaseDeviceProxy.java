/*
 * Connects one device's status polling and command submission to an HTML5 page shown in a WebView.
 * The constructor builds a DeviceUpdateProxy and a DeviceSubmitProxy for the device id. Incoming
 * updates are routed by field code into the HtmlFiveManager. send() submits a string and reports
 * the outcome to a per-call callback, bracketed by the optional SendCallback. htmlFiveManager is
 * assigned only in loadWebView, so that must run before updates, setExtensionMethods or
 * getHtmlFiveManager rely on it. Lifecycle calls forward to both proxies; destory clears them and
 * start rebuilds them.
 */
package com.calsalio.device.ui.base;

import android.app.Activity;
import android.webkit.WebView;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.h5.manager.HtmlFiveManager;

public class H5BaseDeviceProxy {

	/**
	 * Delivers device data through the IDeviceUpdateView built in initUpdateAndSubmit; null after
	 * destory until start runs.
	 */
	public DeviceUpdateProxy mUpdateProxy;
	public DeviceSubmitProxy mSubmitProxy;

	private String mDeviceId;

	public HtmlFiveManager htmlFiveManager;

	public Activity activity;
	public String mH5Url;
	public WebView mWebView;
	public IAppJavaScriptsInterface jsInterface;
	public IUdpModelParser parser;

	/**
	 * Optional; send() calls beforeSend before submitting and afterSend after a success or failure
	 * report.
	 */
	public SendCallback mSendCallback;

	public interface SendCallback {
		public void beforeSend();

		public void afterSend();
	}

	/**
	 * Both proxies exist as soon as construction ends, and the device id is kept so start can
	 * rebuild them later.
	 */
	public H5BaseDeviceProxy(String deviceId, Activity activity, IAppJavaScriptsInterface jsInterface, IUdpModelParser parser) {// 必须传入did
		this.activity = activity;
		this.mDeviceId = deviceId;
		this.jsInterface = jsInterface;
		this.parser = parser;

		initUpdateAndSubmit();
	}

	/**
	 * Only forwards to the update proxy; if destory has cleared it, the call is logged and
	 * dropped.
	 */
	public void setLooperSeconds(int seconds) {
		if (mUpdateProxy != null) {
			mUpdateProxy.setLooperSeconds(seconds);
		} else {
			LogUtils.e("must call start first");
		}
	}

	public void setUpdateErrorDataFla(boolean flag) {
		if (mUpdateProxy != null) {
			mUpdateProxy.setUpdateErrorDataFlag(flag);
		} else {
			LogUtils.e("must call start first");
		}
	}

	/**
	 * Rebuilds both proxies when either was cleared, which makes start the only way back after
	 * destory.
	 */
	public void start() {
		if (mSubmitProxy == null || mUpdateProxy == null) {
			initUpdateAndSubmit();
		}

		mUpdateProxy.start();
		mSubmitProxy.start();
	}

	public void pause() {
		mUpdateProxy.pause();
		mSubmitProxy.pause();
	}

	public void stop() {
		mUpdateProxy.stop();
		mSubmitProxy.stop();
	}

	/**
	 * After this, pause, resume, stop and send need start to run first, since they use the proxies
	 * without a null check.
	 */
	public void destory() {
		mUpdateProxy.destory();
		mSubmitProxy.destory();
		mUpdateProxy = null;
		mSubmitProxy = null;
	}

	/**
	 * The null check only logs; loading still goes ahead with the stored URL and WebView.
	 */
	public void loadWebView() {
		if (mH5Url == null || mWebView == null) {
			LogUtils.e("BaseDeviceH5Activity - ERROR", "need call setH5Url and setWebView first");
		}
		loadLocalWebView(mH5Url, mWebView);
	}

	/**
	 * Uses the given URL in place of mH5Url but still the stored WebView.
	 */
	public void loadWebView(String h5Url) {
		if (h5Url == null || mWebView == null) {
			LogUtils.e("BaseDeviceH5Activity - ERROR", "need call setH5Url and setWebView first");
		}
		loadLocalWebView(h5Url, mWebView);
	}

	public void setExtensionMethods(String methodName, String value) {
		htmlFiveManager.setExtensionMethods(methodName, value);
	}

	public HtmlFiveManager getHtmlFiveManager() {
		return htmlFiveManager;
	}

	public void resume() {
		mUpdateProxy.resume();
		mSubmitProxy.resume();
	}

	/**
	 * Each call installs a fresh ISubmitUpdateView on the shared submit proxy before submitting.
	 * If setup or submit throws, the exception is only printed, and neither methodCallBack nor
	 * afterSend is called by this method.
	 */
	public void send(String str, final IMethodCallBack methodCallBack) {
		if (mSendCallback != null) {
			LogUtils.e("submit beforeSend");
			mSendCallback.beforeSend();
		}

		try {
			mSubmitProxy.setSubmitUpdateView(new ISubmitUpdateView() {

				@Override
				public void submitSuccess(String did) {
					LogUtils.e("submit Success afterSend");
					methodCallBack.onSucess(0, did);
					if (mSendCallback != null) {
						mSendCallback.afterSend();
					}
				}

				@Override
				public void submitFailure(int code, String msg, String did) {
					LogUtils.e("submit Failure afterSend");
					methodCallBack.onFailed(code, msg);
					if (mSendCallback != null) {
						mSendCallback.afterSend();
					}
				}

			});

			mSubmitProxy.submit(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化状态接口
	 */
	public void initUpdateAndSubmit() {

		// Field code 1 is config data, 2 run data and 3 error data; any other code is ignored.
		mUpdateProxy = new DeviceUpdateProxy(mDeviceId, parser, new IDeviceUpdateView() {

			@Override
			public void updateSuccess(int fields, String t) {

				if (fields == 1) {
					updateConfigData(t);
				} else if (fields == 2) {
					updateRunData(t);
				} else if (fields == 3) {
					updateErrorData(t);
				}
			}

			@Override
			public void updateError(int code, String msg, int fields) {
				LogUtils.e("UpdateError" + code + msg);
			}
		});

		mSubmitProxy = new DeviceSubmitProxy(mDeviceId, parser);
	}

	/**
	 * A null payload is skipped; otherwise htmlFiveManager must already exist.
	 */
	public <T> void updateRunData(T json) {
		if (json != null) {
			htmlFiveManager.updateRunData(json);
		}
	}

	public <T> void updateConfigData(T json) {
		if (json != null) {
			htmlFiveManager.updateConfigData(json);
		}
	}

	public <T> void updateErrorData(T json) {
		if (json != null) {
			htmlFiveManager.updateErrorData(json);
		}
	}

	/**
	 * 加载本地WebView
	 */
	private void loadLocalWebView(String Id, WebView webView) {
		htmlFiveManager = new HtmlFiveManager(activity, webView, jsInterface);
		htmlFiveManager.loadUrl(Id);
	}

	public void setSendCallback(SendCallback callback) {
		mSendCallback = callback;
	}

	public void setH5Url(String url) {
		mH5Url = url;
	}

	public void setWebView(WebView webView) {
		mWebView = webView;
	}
}
