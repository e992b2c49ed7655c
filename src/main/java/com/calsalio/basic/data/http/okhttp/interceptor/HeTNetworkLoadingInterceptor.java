/*
 * Shows and hides a loading dialog around requests whose first URL path segment matches a
 * registered OkHttpTag. A caller registers a tag with setOkHttpTag before the request; intercept
 * looks it up, posts showLoading to the main thread and stores the returned dialog under the
 * Request. Its finally block removes the tag, so each tag serves one request, and it posts
 * hideLoading. Both posts go through the same main-thread Handler and run in order, so the show
 * has stored its dialog before the hide looks for it.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeTNetworkLoadingInterceptor implements Interceptor {

    /**
     * Keyed by first path segment; a second tag for the same segment overwrites the first.
     */
    private ConcurrentHashMap<String, OkHttpTag> okHttpMap=new ConcurrentHashMap<String, OkHttpTag>();
    /**
     * Keyed by the Request; the finally block reads chain.request() again, which returns the same
     * object for this chain, so the key matches.
     */
    private ConcurrentHashMap<Object, Object> dialogs=new ConcurrentHashMap<Object, Object>();


    private Handler mDelivery;
    private NetworkLoadingListener loadingListener;

    public HeTNetworkLoadingInterceptor() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public HeTNetworkLoadingInterceptor(NetworkLoadingListener progressListener) {

        this();
        this.loadingListener = progressListener;

    }

    public void setOkHttpTag(OkHttpTag okHttpTag) {
        if(okHttpTag != null) {
            // A tag without a path is stored under the empty key, which intercept never looks up.
            okHttpMap.put(TextUtils.isEmpty(okHttpTag.getPath())?"":okHttpTag.getPath(), okHttpTag);
        }
    }



    public void setLoadingListener(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }



    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response=null;
        try{
            Request request = chain.request();
            if (request != null) {
                String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    OkHttpTag okHttpTag=okHttpMap.get(path);
                    if (loadingListener != null && okHttpTag != null && okHttpTag!=null && okHttpTag.canShowDialog()) {
                        final Request req = request;

                        mDelivery.post(() -> {
                            Object dlg = loadingListener.showLoading(okHttpTag.getActivity(), okHttpTag.getShowMsg());
                            if(dlg != null) {
                                dialogs.put(req, dlg);
                            }
                        });
                    }
                }
            }
            // The dialog is posted before this call, so it shows while the request runs.
            response=chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging; the finally block still schedules the hide.
            throw e;
        }
        finally {
            Request request = chain.request();
            // With no listener the tag is not removed and stays registered.
            if (request != null && loadingListener != null) {
                String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    OkHttpTag okHttpTag=okHttpMap.remove(path);
                    // The tag is removed even when it has no activity, but hideLoading then never
                    // runs.
                    if (okHttpTag != null && okHttpTag.getActivity() != null) {
                        final Request req = request;
                        mDelivery.post(() -> {
                            if(req != null) {
                                Object dialog = dialogs.remove(req);
                                if (dialog != null) {
                                    loadingListener.hideLoading(okHttpTag.getActivity(), dialog);
                                }
                            }
                        });
                    }
                }
            }


        }

        return response;
    }

    /**
     * Returns the first segment, for example "api" for /api/user; a root URL yields an empty
     * segment, which intercept treats as no match.
     */
    private String getPath(Request request){
        HttpUrl httpUrl = request.url();
        String path=null;
        if(httpUrl.pathSize() >0 ) {
            path=httpUrl.pathSegments().get(0);
            System.out.println(path);
            return path;
        }
        return null;
    }




}
