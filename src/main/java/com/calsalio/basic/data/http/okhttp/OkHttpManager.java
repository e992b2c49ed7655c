/*
 * Keeps one shared OkHttpClient for the app. getClient builds it on first use from newClient's
 * defaults: 60-second timeouts, a 100 MB disk cache, a User-Agent header, logging and
 * cache-rewriting interceptors. Every add or set method then replaces the shared client with a
 * copy made through newBuilder(), so changes pile up on the current client, and callers still
 * holding an older instance keep its old settings. release drops the instance, so the next
 * getClient starts again from plain defaults and loses all earlier changes. The certificate
 * helpers turn streams into a socket factory through HttpsUtils and pair it with that factory's
 * own trust manager.
 */
package com.calsalio.basic.data.http.okhttp;

import android.util.Log;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {


    public static String TAG = "uuok";

    private static OkHttpClient client;
    /**
     * Values are milliseconds (60 * 1000 = 60,000 ms); only newClient reads them, and the timeout
     * setters change the built client, not these fields.
     */
    private static long readTimeOut = 60 * 1000l;
    private static long writeTimeOut = 60 * 1000l;
    private static long connectTimeOut = 60 * 1000l;
    private static HeTNetworkLoadingInterceptor networkInterceptor = null;

    //证书流
    private static InputStream[] certificates;

    private OkHttpManager() {
    }


    /**
     * Returns a bare builder with only the TLS settings, so it has none of newClient's timeouts,
     * cache or interceptors; the shared client is untouched.
     */
    public static OkHttpClient.Builder creater(HeTNetworkLoadingInterceptor listener, InputStream... cer) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(cer, null, null);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .hostnameVerifier(new HttpsUtils.UnSafeHostnameVerifier(AppGlobalHost.getHost()))
                .sslSocketFactory(sslSocketFactory, HttpsUtils.trustManagerOf(sslSocketFactory));

        return builder;

    }

    /**
     * 使用给定证书创建客户端
     */
    public static OkHttpClient.Builder create(InputStream... cer) {

        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(cer, null, null);

        // Same TLS setup as creater but layered on newClient's defaults; the builder is returned
        // unbuilt so callers can add more before build, and the shared client is not changed.
        OkHttpClient.Builder builder = newClient()
                .hostnameVerifier(new HttpsUtils.UnSafeHostnameVerifier(AppGlobalHost.getHost()))
                .sslSocketFactory(sslSocketFactory, HttpsUtils.trustManagerOf(sslSocketFactory));

        return builder;

    }


    /**
     * 一个初始化的网络链接
     */
    public static OkHttpClient.Builder newClient() {

        // addHeader appends, so a User-Agent the request already carries is kept alongside this
        // one rather than replaced.
        Interceptor userAgent = chain -> {
            Request request = chain.request();
            Request newRequest = request.newBuilder().addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppDelegate.getAppContext(), AppConstant.APPID)).build();
            return chain.proceed(newRequest);
        };

        HeTLoggerInterceptor loggerInterceptor = new HeTLoggerInterceptor(TAG, true);
        //100M
        int maxCacheSize = 100 * 1024 * 1024;
        // The cache is needed for FORCE_CACHE in HttpCacheInterceptor to return anything while
        // offline.
        Cache cache = new Cache(AppDelegate.getAppContext().getCacheDir(), maxCacheSize);

        OkHttpClient.Builder newclient = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .addInterceptor(new HttpCacheInterceptor())
                .addInterceptor(userAgent)
                .addInterceptor(loggerInterceptor)
                .addInterceptor(new HeTInterceptor())
                .cache(cache);

        return newclient;
    }

    public static OkHttpClient getClient() {

        // Lazy creation with no locking; the first caller fixes the defaults that later setters
        // build on.
        if (client == null) {

            client = newClient().build();

        }


        return client;
    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        // Interceptors stack: each call adds another one to the shared client's list.
        client = getClient().newBuilder().addNetworkInterceptor(interceptor).build();
    }


    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        OkHttpClient.Builder builder = getClient().newBuilder();
        // newBuilder copies the list but not the interceptor objects, so an existing loading
        // interceptor is shared with the old client, and setting its listener changes that client
        // too.
        List<Interceptor> interceptors = builder.interceptors();
        boolean hasLoadingListener = false;

        //有响应loadingListener时则需要修改
        for (Interceptor inte : interceptors) {
            if (inte != null && (inte instanceof HeTNetworkLoadingInterceptor)) {
                hasLoadingListener = true;
                HeTNetworkLoadingInterceptor loadingInterceptor = (HeTNetworkLoadingInterceptor) inte;
                loadingInterceptor.setLoadingListener(listener);
                break;
            }
        }
        if (!hasLoadingListener) { //没有则添加，并更新
            // The new interceptor is appended after HeTInterceptor, so it is the innermost
            // application interceptor.
            builder.addInterceptor(new HeTNetworkLoadingInterceptor(listener));
        }

        client = builder.build();
    }


    public static void setCertificates(InputStream... cer) {
        certificates = cer;

        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(cer, null, null);

        // Keeps every other setting of the current client and swaps only the hostname verifier and
        // TLS factory.
        client = OkHttpManager.getClient().newBuilder()
                .hostnameVerifier(new HttpsUtils.UnSafeHostnameVerifier(AppGlobalHost.getHost()))
                .sslSocketFactory(sslSocketFactory, HttpsUtils.trustManagerOf(sslSocketFactory))
                .build();
    }


    public static OkHttpClient newOkHttp(InputStream... cer) {
        certificates = cer;

        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(cer, null, null);
        // The local client hides the static field, so this builds an independent client from
        // defaults and leaves the shared one as it is.
        OkHttpClient client = OkHttpManager.newClient()
                .hostnameVerifier(new HttpsUtils.UnSafeHostnameVerifier(AppGlobalHost.getHost()))
                .sslSocketFactory(sslSocketFactory, HttpsUtils.trustManagerOf(sslSocketFactory))
                .build();
        return client;
    }


    public static void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, bksFile, password);
        // Sets only the socket factory, so whatever hostname verifier the current client has stays
        // in place.
        client = getClient().newBuilder().sslSocketFactory(
                sslSocketFactory, HttpsUtils.trustManagerOf(sslSocketFactory)).build();
    }

    public static void setConnectTimeout(long timeout) {
        // Timeout is in milliseconds; the same rebuild pattern applies to the read and write
        // setters below.
        client = getClient().newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static void setReadTimeout(long timeout) {
        client = getClient().newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static void setWriteTimeout(long timeout) {
        client = getClient().newBuilder().writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }


    public static void release() {
        // Only clears the reference; clients already handed out keep working with their settings.
        client = null;
    }


    static class HttpCacheInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // With no network, FORCE_CACHE makes OkHttp answer from the cache only, and it returns
            // a 504 if nothing is cached.
            if (!NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.d("Okhttp", "no network");
            }
            Response originalResponse = chain.proceed(request);

            Response response;
            // A different check from the one above, so a request may be forced to the cache yet
            // still get the online header here.
            if (NetworkUtil.isConnected(AppDelegate.getAppContext())) {
                //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                String cacheControl = request.cacheControl().toString();
                response = originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds, so stale cached copies up to 28 days old
                // are accepted.
                int maxAge = 60 * 60 * 24 * 28;
                response = originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    }


}
