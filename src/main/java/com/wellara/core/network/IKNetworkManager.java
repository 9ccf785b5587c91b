/*
 * Sends JSON POST requests asynchronously through the shared OkHttp client and always reports the
 * outcome on the Android main thread. The URL and body come from a BaseRequest, and the reply text
 * goes to the caller's BaseResponse for parsing. Success delivers the parsed entity to the
 * NetworkCallback. Failure delivers ERROR_NETWORK for transport errors, the HTTP status for
 * non-success replies, or ERROR_PARSE when parsing reports false. One shared instance holds the
 * main-thread Handler.
 */
package com.wellara.core.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.wellara.core.network.http.RequestBodyConvert;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.wellara.core.network.utils.NetworkLogger;

import java.io.IOException;

/**
 * 异步 HTTP 请求入口：按 BaseRequest 构造请求，用 BaseResponse 解析回复，结果在主线程回调
 */
public class IKNetworkManager {

    /** 请求失败时的错误码：网络异常 */
    public static final int ERROR_NETWORK = -1;
    /** 请求失败时的错误码：回复解析失败 */
    public static final int ERROR_PARSE = -2;

    public enum REQ_TYPE {
        POST
    }

    public enum BUILD_TYPE {
        JSON
    }

    public interface NetworkCallback<T> {
        void onSuccess(T t);

        void onFailure(int errorCode);
    }

    private static final IKNetworkManager INSTANCE = new IKNetworkManager();

    /**
     * Bound to the main looper, so every callback runs on the UI thread and never on OkHttp's
     * worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IKNetworkManager getInstance() {
        return INSTANCE;
    }

    public <T> void postAsyncHttp(BaseRequest request, final BaseResponse<T> response, final NetworkCallback<T> callback) {
        Request okRequest = new Request.Builder()
                .url(request.reqUrl)
                .post(RequestBodyConvert.convertForJSON(request))
                .build();
        NetworkLogger.d("post " + request.reqUrl);
        OkHttpClientManager.getClient().newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NetworkLogger.d("post failed: " + e);
                deliver(callback, false, null, ERROR_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response okResponse) throws IOException {
                try {
                    // A non-2xx status or a missing body is reported with the HTTP status as the
                    // error code, for example 404, kept apart from the negative constants above.
                    if (!okResponse.isSuccessful() || okResponse.body() == null) {
                        deliver(callback, false, null, okResponse.code());
                        return;
                    }
                    // The parse result alone decides success; when it is false the callback gets
                    // ERROR_PARSE, and the entity read here is not passed on.
                    boolean parsed = response.parserBody(okResponse.body().string(), null);
                    deliver(callback, parsed, response.getResultEntity(), ERROR_PARSE);
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return and an exception thrown while parsing.
                    okResponse.close();
                }
            }
        });
    }

    /**
     * Posts one outcome to the main thread; success calls onSuccess with the entity, and anything
     * else calls onFailure with errorCode, so only one of the two values is used.
     */
    private <T> void deliver(final NetworkCallback<T> callback, final boolean success, final T entity, final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(entity);
                } else {
                    callback.onFailure(errorCode);
                }
            }
        });
    }
}
