/*
 * Looks for the cloud's token-expired codes in JSON answers. For a logged-in user it fetches a new
 * access token synchronously, stores it in TokenManager, and sends the request once more with that
 * token swapped into the query and form fields. Every other case passes through with its body
 * rebuilt from the text already read: other codes, non-JSON bodies, a failed refresh and the
 * refresh call itself.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * When the cloud answers that the access token has expired (code 100010101 / 100010100), the
 * token is refreshed once and the request sent again with the new token.
 */
public class HeTInterceptor implements Interceptor {
    private static final int TOKEN_EXPIRED = 100010101;
    private static final int TOKEN_INVALID = 100010100;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        // Answers from the refresh path are left alone, so an expiry code on the refresh call
        // itself cannot start another refresh.
        if (type == null || !"json".equals(type.subtype()) || request.url().encodedPath().endsWith("token/refresh")) {
            return response;
        }
        // string() consumes the body, so a fresh body is built from the text before any path
        // returns the response.
        String text = body.string();
        Response copy = response.newBuilder().body(ResponseBody.create(type, text)).build();
        int code;
        try {
            // A missing code reads as 0, which is neither expiry code, so the copy is returned.
            code = new JSONObject(text).optInt("code", 0);
        } catch (JSONException e) {
            return copy;
        }
        // For example, code 100010101 with a logged-in user leads to a refresh. The same code
        // after logout returns the copy untouched.
        if ((code != TOKEN_EXPIRED && code != TOKEN_INVALID) || !TokenManager.getInstance().isLogin()) {
            return copy;
        }
        String token = refresh();
        if (token == null) {
            return copy;
        }
        // The first answer is closed before the retry replaces it.
        copy.close();
        // The retried answer is not checked for expiry again, so one request refreshes at most
        // once.
        return chain.proceed(withToken(request, token));
    }

    /**
     * New access token, or null when the refresh failed (then the login is dropped).
     */
    private String refresh() {
        try {
            retrofit2.Response<ApiResult<AuthModel>> r = Api.getInstance().refreshTokenSync().execute();
            ApiResult<AuthModel> result = r.body();
            if (result != null && result.getCode() == 0 && result.getData() != null) {
                TokenManager.getInstance().setAuthModel(result.getData());
                return result.getData().getAccessToken();
            }
            // When the body is missing, the HTTP status and message are reported. Otherwise the
            // cloud's own code and msg are reported.
            TokenManager.getInstance().refreshTokenErrorDeal(result == null ? r.code() : result.getCode(),
                    result == null ? r.message() : result.getMsg());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Request withToken(Request request, String token) {
        HttpUrl url = request.url();
        // The query token is replaced only when one is already present; otherwise the URL stays as
        // it was.
        if (url.queryParameter("accessToken") != null) {
            url = url.newBuilder().setQueryParameter("accessToken", token).build();
        }
        Request.Builder builder = request.newBuilder().url(url);
        // Only form bodies have their token field swapped; other bodies are sent unchanged. The
        // form is rebuilt pair by pair, keeping the original order and any repeated names.
        if (request.body() instanceof FormBody) {
            FormBody old = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < old.size(); i++) {
                String name = old.name(i);
                form.add(name, "accessToken".equals(name) ? token : old.value(i));
            }
            builder.method(request.method(), form.build());
        }
        return builder.build();
    }
}
