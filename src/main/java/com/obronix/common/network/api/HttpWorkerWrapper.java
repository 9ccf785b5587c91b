/*
 * Builds a blocking GET whose address comes from NvwaURLBuilder and whose query string comes from
 * the parameter object's public instance fields. It then gives the response headers and body text
 * to the caller's parser and emits that same parser. The work is deferred into an Observable, so
 * nothing runs until subscription, on whatever scheduler the subscriber chooses.
 */
package com.obronix.common.network.api;

import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.quavatro.ingkee.network.http.responser.AbstractResponser;
import com.quavatro.ingkee.network.http.retry.RetryStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * GET 请求: 参数实体的公开字段作为查询参数, 回复交给 parser 解析后发出 parser 本身
 */
public class HttpWorkerWrapper {

    /**
     * retryStrategy 为 null 时不重试; cacheType 0 表示不使用缓存
     */
    public static <T extends AbstractResponser> Observable<T> get(final NvwaParamEntity param, final T parser,
                                                                  RetryStrategy retryStrategy, byte cacheType) {
        Observable<T> request = Observable.fromCallable(() -> {
            HttpUrl.Builder url = HttpUrl.get(NvwaURLBuilder.build(param)).newBuilder();
            // getFields includes inherited public fields. Static, transient and null fields are
            // skipped, so requestUrl never becomes a parameter. Example: a field page = 2 adds
            // page=2.
            for (Field field : param.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && field.get(param) != null) {
                    url.addQueryParameter(field.getName(), String.valueOf(field.get(param)));
                }
            }
            // try-with-resources closes the Response even if parsing throws. A missing body is
            // parsed as an empty string.
            try (Response response = OkHttpClientManager.getClient().newCall(new Request.Builder().url(url.build()).get().build()).execute()) {
                parser.setParamEntity(param);
                parser.setHeaders(response.headers());
                parser.parser(response.body() == null ? "" : response.body().string());
                return parser;
            }
        });
        // retry resubscribes on error up to the given count, rerunning the whole callable, URL
        // building included.
        return retryStrategy == null ? request : request.retry(retryStrategy.getMaxRetryCount());
    }
}
