/*
 * Declares the Retrofit methods for downloads and multipart upload. The @Url methods take the
 * address per call, and the @Streaming ones let the body be read as it arrives instead of being
 * buffered before delivery.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.model.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileUploadApi {

    @Streaming
    @GET
    Observable<ResponseBody> Rxdownload(@Url String fileUrl);

    /**
     * The file name fills the relative path, which is resolved against the Retrofit base URL.
     */
    @Streaming
    @GET("{filename}")
    Call<ResponseBody> downFile(@Path("filename") String filename);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String fileUrl);

    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Each list entry is sent as its own multipart section carrying its own name and content.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadFilesWithParts(@Path("path") String path,
                                                       @Part List<MultipartBody.Part> parts);
}
