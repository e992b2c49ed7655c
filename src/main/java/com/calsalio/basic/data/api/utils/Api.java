/*
 * Gathers the app's HTTP calls behind one shared instance: multipart upload, token refresh,
 * re-login, user fetch and file download. Request methods build their parameters with a
 * HetParamsMerge chain (path plus sign, access-token, timestamp and HTTPS flags) and pass the
 * resulting map or part list to a Retrofit interface. ApiService handles the ordinary calls, and
 * FileUploadApi handles the multipart and streaming ones. Observable results are composed with
 * RxSchedulers.io_main, while the Call-returning methods leave execution to the caller. Downloads
 * go through a separately built OkHttp client whose network interceptor carries the progress
 * listener, and the body is then handed to ApiFileUtil.writeResponseBodyToDisk.
 */
package com.calsalio.basic.data.api.utils;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.FileUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.InputStream;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Api {

    private static Api instance = null;
    /**
     * Built once per instance from a Retrofit obtained with a tag naming this class. The refresh,
     * re-login and user-fetch calls share it, while the upload and download methods create their
     * own services.
     */
    private ApiService apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()))
            .create(ApiService.class);

    /**
     * Returns the stored instance, creating one when none has been stored yet.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }
        return instance;
    }


    /**
     * Adds every file under the same part name avatar, each with the listener, then posts the
     * parts to path. The Retrofit here comes from a tag built with true and a message string,
     * unlike the other two overloads, which pass null. With no files, buildParts runs on a builder
     * that holds only the path and flags.
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String avatar, UploadProgressListener listener, File... files) {
        FileUploadApi server = RetrofitManager.getRetrofit(new OkHttpTag(true, "提交文件中...")).create(FileUploadApi.class);
        HetParamsMerge partss = new HetParamsMerge()
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        for (File file : files) {
            partss.addFile(avatar, file, listener);
        }
        // The path is used both in the builder and as the {path} placeholder of the multipart
        // POST, so the two stay equal.
        Observable<ApiResult<String>> apiResultObservable = server.uploadFilesWithParts(path,
                partss.buildParts());
        return apiResultObservable.compose(RxSchedulers.io_main());
    }

    /**
     * Same flow as the File overload, but each array becomes a part through addBytes and no
     * progress listener is attached.
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String avatar, byte[]... bytes) {
        FileUploadApi server = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge partss = new HetParamsMerge()
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        for (byte[] file : bytes) {
            partss.addBytes(avatar, file);
        }
        Observable<ApiResult<String>> apiResultObservable = server.uploadFilesWithParts(path,
                partss.buildParts());
        return apiResultObservable.compose(RxSchedulers.io_main());
    }

    /**
     * Same flow again, but each stream is added with the listener.
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String avatar, UploadProgressListener listener, InputStream... inputStreams) {
        FileUploadApi server = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge partss = new HetParamsMerge()
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        for (InputStream file : inputStreams) {
            partss.addInputStream(avatar, file,listener);
        }
        Observable<ApiResult<String>> apiResultObservable = server.uploadFilesWithParts(path,
                partss.buildParts());
        return apiResultObservable.compose(RxSchedulers.io_main());
    }

    /**
     * 刷新Token
     */
    public Observable<ApiResult<AuthModel>> refreshToken() {
        // The refresh token is read from the stored AuthModel at call time, so getAuthModel must
        // return a model before this runs. accessToken(false) is set for this request.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("refreshToken", TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath("/v1/account/token/refresh")
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        // The literal path appears in both setPath and the {path} argument; change both together.
        return apiService.refreshToken("/v1/account/token/refresh", params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Builds the same parameters as refreshToken but returns an unexecuted Call, so the caller
     * chooses between execute and enqueue and the thread it runs on.
     */
    public Call<ApiResult<AuthModel>> refreshTokenSync() {
        TreeMap<String, String> params = new HetParamsMerge()
                .add("refreshToken", TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath("/v1/account/token/refresh")
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        return apiService.refreshTokenSync("/v1/account/token/refresh", params);
    }


    /**
     * The password is hashed with MD5.encrypt4login and the app secret before it is sent, and
     * sign(true) is requested; accessToken is not set in this chain. Returns an unexecuted Call.
     */
    public Call<ApiResult<AuthModel>> reLogin(String name,String pass) {
        TreeMap<String, String> params = new HetParamsMerge()
                .add("account", name)
                .add("password", MD5.encrypt4login(pass, AppConstant.APP_SECRET))
                .setPath("/v1/account/login")
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams();
        return apiService.login("/v1/account/login",params);
    }


    /**
     * Enqueues the request, with the file name taken from the URL. A successful response triggers
     * onStart, then the body is written on a new plain thread, so onComplete also runs there
     * rather than on the main thread. A non-success status or a transport failure goes to
     * onFailed.
     */
    public void download(final String url, final String savePath, final DownloadProgressListener listener) {
        FileUploadApi server = getDownloadApi(listener);
        final String fileName = FileUtils.getFileName(url);
        Call<ResponseBody> call = server.download(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // isSuccessful covers codes 200–299; a 404, for example, takes the else branch.
                if (response.isSuccessful()) {
                    if (listener != null) listener.onStart();
                    // write the body to disk off the callback thread
                    new Thread(() -> {
                        Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());
                        final String path = ApiFileUtil.writeResponseBodyToDisk(AppDelegate.getAppContext(), savePath, fileName, response.body(), listener);
                        // An empty or null path means the writer failed and already called
                        // onFailed, so onComplete is skipped.
                        if (!TextUtils.isEmpty(path) && listener != null) listener.onComplete(path);
                        Logc.d("uuok.downloadFile", "file download was a success? " + path);
                    }).start();


                } else {
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (listener != null)
                        listener.onFailed(new Throwable("server contact failed"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.e("uuok.downloadFile", "error");
                if (listener != null)
                    listener.onFailed(t);
            }
        });
    }

    /**
     * 此处采用RxAndroid以及Retrofit完成下载任务
     *
     * @param url      下载链接
     * @param savePath 下载文件保存路径目录
     * @param listener 接口回调
     */
    public void rxdownload(final String url, final String savePath, final DownloadProgressListener listener) {
        FileUploadApi server = getDownloadApi(listener);
        final String fileName = FileUtils.getFileName(url);
        // subscribeOn(io) keeps both the request and the disk write in map off the main thread.
        // onStart therefore runs on an IO thread, while the subscribe callbacks, including
        // onComplete, run on the main thread.
        server.Rxdownload(url)
                .subscribeOn(Schedulers.io())
                .map(responseBody ->{
                        if (listener != null) listener.onStart();
                        Logc.d("uuok.downloadFile", "server contacted and has file");
                        final String path = ApiFileUtil.writeResponseBodyToDisk(AppDelegate.getAppContext(), savePath, fileName, responseBody, listener);
                        Logc.d("uuok.downloadFile", "file download was a success? " + path);
                        return  path;
                    })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    Logc.d("uuok.downloadFile", "server contacted and has file" + s);
                    // A null path from the writer, which has already reported onFailed, skips
                    // onComplete. Errors from the request or from the map step arrive in the error
                    // callback instead.
                    if (!TextUtils.isEmpty(s) && listener != null) listener.onComplete(s);
                }, (e) -> {
                    if (listener != null ) listener.onFailed(e);
                    Logc.d("uuok.downloadFile", "server contacted and has file" + e.getMessage());
                });
    }


    /**
     * Each call builds a fresh OkHttp client whose network interceptor holds this listener, so one
     * download's progress goes only to its own listener.
     */
    private FileUploadApi getDownloadApi(DownloadProgressListener listener) {
         return RetrofitManager.getRetrofitByOkHttp(OkHttpManager.create()
                .addNetworkInterceptor(new DownloadProgressInterceptor(listener))
                .build()).create(FileUploadApi.class);
    }

    /**
     * Goes through the GET {path} method, so the parameters are sent as query parameters and the
     * result is the raw ApiResult.
     */
    public Observable<ApiResult> get() {
        return apiService.get("/v1/user/get", new HetParamsMerge()
                .setPath("/v1/user/get")
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


}
