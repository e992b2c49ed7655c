/*
 * Collects request parameters in a key-sorted map, or as multipart parts, against a URL that
 * starts as the global host. On getParams or buildParts it adds appId and, depending on the flags,
 * accessToken, timestamp and an MD5 sign value. The scheme flag and setPath rewrite the stored URL
 * in place, so their order and repeats affect the final URL.
 */
package com.calsalio.basic.data.api.token;

import android.net.Uri;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.RequestBodyUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody.Part;
import okhttp3.RequestBody;

/**
 * api请求参数静态合并，和各项常见配置方法
 */
public class HetParamsMerge {
	
	/**
	 * Sorted by key, so the signature string and the logged URL both list parameters in key order.
	 */
	private TreeMap<String, String>	mParams			= new TreeMap<>();
	private List<Part>				mParts			= new ArrayList<>();
	private String					mUrl			= null;
	private boolean					isHttps			= false;
	private boolean					accessToken	= false;
	private boolean					noTimeStamp	= false;
	private boolean					noSign			= false;
	private String					path			= null;

	/**
	 * mUrl may have no scheme here; urlToUri adds one later.
	 */
	public HetParamsMerge() {
		mUrl = AppGlobalHost.getHost();
	}

	/**
	 * 生成签名算法
	 */
	public String sign() {
		StringBuilder b = new StringBuilder("POST");
		// urlToUri writes the normalized URL back into mUrl, so signing also changes the stored
		// URL.
		b.append(urlToUri());

		Iterator<String> iterator = mParams.keySet().iterator();

		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			b.append(key).append("=").append(mParams.get(key)).append("&");
		}
		b.append(AppConstant.APP_SECRET);
		return MD5.encode(b.toString());
	}

	private String urlToUri() {
		if (!mUrl.contains("://")) {
			if (isHttps) {
				mUrl = "https://" + mUrl;
			} else {
				mUrl = "http://" + mUrl;
			}
		}
		if (!isHttps) {
			if (mUrl.contains("://")) {
				mUrl = mUrl.replace("https://", "http://");
			}
		} else {
			if (mUrl.contains("://")) {
				mUrl = mUrl.replace("http://", "https://");
			}
		}
		Uri.Builder b = Uri.parse(mUrl).buildUpon();

		return b.build().toString();
	}

	/**
	 * Rewrites mUrl at once, so the chosen scheme applies whether this is called before or after
	 * setPath.
	 */
	public HetParamsMerge isHttps(boolean isHttps) {
		this.isHttps = isHttps;
		urlToUri();
		return this;
	}

	/**
	 * When the flag is true, mergeParams and mergeParts add a timestamp entry.
	 */
	public HetParamsMerge timeStamp(boolean noTimeStamp) {
		this.noTimeStamp = noTimeStamp;
		return this;
	}

	/**
	 * When the flag is true, a sign entry from sign() is added at merge time.
	 */
	public HetParamsMerge sign(boolean noSign) {
		this.noSign = noSign;
		return this;
	}

	/**
	 * Only turns https into http, and only while isHttps is false; a URL without a scheme is left
	 * as it is.
	 */
	public HetParamsMerge forceHttp() {
		if (!isHttps) {
			if (mUrl.contains("://")) {
				mUrl = mUrl.replace("https://", "http://");
			}
		}
		return this;
	}

	public HetParamsMerge accessToken(boolean accessToken) {
		this.accessToken = accessToken;
		return this;
	}

	/**
	 * put replaces any earlier value for the same key.
	 */
	public HetParamsMerge add(String key, String value) {
		if (mParams == null) {
			mParams = new TreeMap<>();
		}
		mParams.put(key, value);
		return this;
	}

	public HetParamsMerge addMap(TreeMap treeMap) {
		if (mParams == null) {
			mParams = new TreeMap<>();
		}
		mParams.putAll(treeMap);
		return this;
	}

	private void addJson(String key, String value) {
		RequestBody bo = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value);

	}

	public HetParamsMerge addFile(String key, File file, UploadProgressListener uploadListener) {
		if (mParts == null) {
			mParts = new ArrayList<>();
		}
		RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
		Part part = null;
		if (uploadListener != null) {
			UploadProgressRequestBody uploadProgressRequestBody = new UploadProgressRequestBody(requestBody, uploadListener);

			part = Part.createFormData(key, file.getName(), uploadProgressRequestBody);
			mParts.add(part);
		} else {
			part = Part.createFormData(key, file.getName(), requestBody);
			mParts.add(part);
		}

		return this;
	}

	public HetParamsMerge addBytes(String key, byte[] file) {
		if (mParts == null) {
			mParts = new ArrayList<>();
		}
		RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
		Part part = Part.createFormData(key, "streamfile.png", requestBody);
		mParts.add(part);

		return this;
	}

	public HetParamsMerge addInputStream(String key, InputStream inputStream,
			UploadProgressListener uploadListener) {
		if (mParts == null) {
			mParts = new ArrayList<>();
		}
		// Stream parts use RequestBodyUtils.MEDIA_TYPE_MARKDOWN and the file name "clife.png".
		RequestBody requestBody = RequestBodyUtils.create(RequestBodyUtils.MEDIA_TYPE_MARKDOWN,
				inputStream);
		Part part = null;
		if (uploadListener != null) {
			UploadProgressRequestBody uploadProgressRequestBody = new UploadProgressRequestBody(requestBody, uploadListener);

			part = Part.createFormData(key, "clife.png", uploadProgressRequestBody);
			mParts.add(part);
		} else {
			part = Part.createFormData(key, "clife.png", requestBody);
			mParts.add(part);
		}

		return this;
	}

	public HetParamsMerge setPath(String path) {
		this.path = path;
		// Appends to the current mUrl, so calling it twice joins both paths.
		mUrl += path;
		return this;
	}

	/**
	 * Returns the same map after merging, so the caller sees appId and any added token, timestamp
	 * and sign entries.
	 */
	public TreeMap getParams() {
		mergeParams();
		String request = getRequest(mUrl, mParams);

		Logc.i("uuokhttp:" + request);

		return mParams;
	}

	private String getRequest(String apiUrl, Map<String, String> mParam) {
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(apiUrl);
		requestUrl.append("?");

		Iterator<String> iterator = mParam.keySet().iterator();
		while (iterator.hasNext()) {
			String tmp = iterator.next();
			// The accessToken value is logged as "***"; "&" goes only between pairs, not after the
			// last.
			requestUrl.append(tmp).append("=").append("accessToken".equals(tmp) ? "***" : mParam.get(tmp));

			if (iterator.hasNext()) {
				requestUrl.append("&");
			}
		}

		return requestUrl.toString();
	}

	private HetParamsMerge mergeParams() {
		if (mParams == null) {
			mParams = new TreeMap<String, String>();
		}
		if (mParams.containsKey("appId")) {
			mParams.remove("appId");
		}
		// appId is always AppConstant.APPID, overriding any value the caller set.
		mParams.put("appId", AppConstant.APPID);

		if (accessToken) {
			if (mParams.containsKey("accessToken")) {
				mParams.remove("accessToken");
			}
			String acccess = TokenManager.getInstance().getAuthModel().getAccessToken();
			mParams.put("accessToken", acccess);
		}
		if (noTimeStamp) {
			if (mParams.containsKey("timestamp")) {
				mParams.remove("timestamp");
			}
			mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())); // 时间戳
		}
		// sign is removed and computed last, after appId, accessToken and timestamp are in the
		// map, so the signature covers them and not an old sign value.
		if (noSign) {
			if (mParams.containsKey("sign")) {
				mParams.remove("sign");
			}
			String sign = sign();
			Logc.e("uuok.sign：" + sign);
			mParams.put("sign", sign);
		}

		return this;
	}

	public List<Part> buildParts() {
		mergeParts();

		return mParts;
	}
	
	private HetParamsMerge mergeParts() {
		if (mParts == null) {
			mParts = new ArrayList<>();
		}
		if (mParts.contains("appId")) {
			mParts.remove("appId");
		}
		mParts.add(Part.createFormData("appId", AppConstant.APPID));

		if (accessToken) {
			if (mParts.contains("accessToken")) {
				mParts.remove("accessToken");
			}
			String acccess = TokenManager.getInstance().getAuthModel().getAccessToken();
			mParts.add(Part.createFormData("accessToken", acccess));
		}
		if (noTimeStamp) {
			if (mParts.contains("timestamp")) {
				mParts.remove("timestamp");
			}
			// Here the timestamp is System.currentTimeMillis(), while mergeParams takes it from
			// TokenManager.
			mParts.add(Part.createFormData("timestamp", String.valueOf(System.currentTimeMillis())));
		}
		if (noSign) {
			if (mParts.contains("sign")) {
				mParts.remove("sign");
			}
			// Computed from mParams and the URL, not from the parts, so values added only as parts
			// are not signed.
			String sign = sign();
			mParts.add(Part.createFormData("sign", sign));
		}

		return this;
	}

}
