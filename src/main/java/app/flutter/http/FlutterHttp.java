/*
 * Bridges HTTP calls from Flutter to OkHttp. Each public request method builds its request on a
 * dedicated background Handler thread and passes it to the client from getDefaultClient. Results
 * go to the caller's OkHttp Callback, except downloadFile, which writes the body to disk and
 * answers a MethodChannel.Result. Per-request timeouts travel through mDynamicTimeouts:
 * applyTimeout stores them under the request's full URL before the call is enqueued, and
 * DynamicTimeoutInterceptor removes and applies them in any client that includes it. reportError
 * turns failures into numeric codes and, after repeated connection failures, switches DNS
 * optimization off.
 */
package app.flutter.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter;
import com.quavatro.ingkee.json.Jsons;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.quavatro.ingkee.network.http.ProgressListener;
import com.quavatro.ingkee.network.http.SSLFactory;
import com.tencent.mars.xlog.Xlog;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

public class FlutterHttp {

    /**
     * Counts only the failures that reportError maps to codes -1, -2 and -3. It is never reset, so
     * once it passes 3, every later reportError call disables DNS optimization again.
     */
    private static int errorCount = 0;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");
    /**
     * Read only through isBypassProxy, which the shared builder's supplier consults when it builds
     * its configuration.
     */
    private static boolean BYPASS_PROXY = false;
    //=====================================http拦截器配置================================
    public static final Supplier<OkHttpClient.Builder> sharedClient =
            Suppliers.synchronizedSupplier(
                    Suppliers.memoize(
                            new Supplier<OkHttpClient.Builder>() {
                                @Override
                                public OkHttpClient.Builder get() {
                                    // Configures SSL from SSLFactory, runs async calls on the
                                    // shared IO thread pool, sets default timeouts and adds the
                                    // dynamic-timeout and logging interceptors, in that order.
                                    OkHttpClient.Builder clientBuilder =
                                            new OkHttpClient.Builder();
                                    clientBuilder.sslSocketFactory(
                                            SSLFactory.sslContext.getSocketFactory(), SSLFactory.trustManager);
                                    clientBuilder.dispatcher(new Dispatcher(ThreadPools.IO_THREAD_POOL.get()));
                                    // These are the client-wide defaults in milliseconds (10 s
                                    // connect, 20 s read and write). DynamicTimeoutInterceptor
                                    // replaces any of them for a single request when a positive
                                    // value was registered for its URL.
                                    clientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
                                    clientBuilder.readTimeout(20000L, TimeUnit.MILLISECONDS);
                                    clientBuilder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
                                    clientBuilder.addInterceptor(new DynamicTimeoutInterceptor());
                                    clientBuilder.addInterceptor(getLoggingInterceptor());
                                    // When the flag is false, the selector returns NO_PROXY for
                                    // every URI, so connections ignore any system proxy. When it
                                    // is true, the builder keeps OkHttp's default proxy selection.
                                    if (!isBypassProxy()) {
                                        // 不走系统代理，直接连接
                                        clientBuilder.proxySelector(
                                                new ProxySelector() {
                                                    @Override
                                                    public List<Proxy> select(URI uri) {
                                                        return Collections.singletonList(Proxy.NO_PROXY);
                                                    }

                                                    // Proxy connection failures are not reported
                                                    // anywhere, since the only choice offered is a
                                                    // direct connection.
                                                    @Override
                                                    public void connectFailed(
                                                            URI uri, SocketAddress sa, IOException ioe) {}
                                                });
                                    }
                                    return clientBuilder;
                                }
                            }));

    private static final HttpLoggingInterceptor loggingInterceptor;

    static {
        // Each logged line goes to IKLog with an "okhttp:" prefix.
        loggingInterceptor =
                new HttpLoggingInterceptor(
                        new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                IKLog.i("okhttp:%s", message);
                            }
                        });
        // At level NONE this interceptor logs nothing, even though the shared builder installs it.
        // Raising the level through getLoggingInterceptor enables output.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    public static HttpLoggingInterceptor getLoggingInterceptor() {
        return loggingInterceptor;

    }

    public static boolean isBypassProxy() {
        return BYPASS_PROXY;
    }

    /**
     * Both client getters return OkHttpClientManager's client. All enqueue methods send through
     * it, while downloadFile derives its own client from it.
     */
    public static OkHttpClient getHttpClient() {
        return OkHttpClientManager.getClient();
    }

    public static OkHttpClient getDefaultClient() {
        return getHttpClient();
    }

    /**
     * Maps a request's full URL string to the timeouts registered for it. The map is concurrent
     * because entries are written on the FlutterHttp handler thread and removed on whichever
     * thread runs the interceptor chain.
     */
    private static final Map<String, RequestTimeout> mDynamicTimeouts = new ConcurrentHashMap<>();
    private static final Handler handler;
    static {
        // A single HandlerThread, started once in the static initializer, runs every posted task
        // one at a time in posting order. This keeps request building off the caller's thread and
        // serializes timeout registration.
        HandlerThread handlerThread = new HandlerThread("FlutterHttp");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * A null map yields empty headers. Each value is stringified with String.valueOf, so a null
     * value becomes the text "null", and a repeated add for the same name could create several
     * header entries.
     */
    private static Headers toHeaders(Map map) {
        Headers.Builder builder = new Headers.Builder();
        if (map == null) return builder.build();
        Set<String> keySet = map.keySet();
        for (String s : keySet) {
            builder.add(s, String.valueOf(map.get(s)));
        }
        return builder.build();
    }

    private static String toJson(Map<String, ?> object) {

        return Jsons.toJson(object);
    }

    /**
     * Copies the query map on the caller's thread, so later changes by the caller do not reach the
     * posted task. A null map passes through as null, while a null key or value makes the
     * ConcurrentHashMap constructor throw NullPointerException before anything is posted.
     */
    private static ConcurrentHashMap<String, ?> toConcurrentMap(Map<String, ?> fields) {
        return fields != null ? new ConcurrentHashMap(fields) : null;
    }

    /**
     * Timeouts are in milliseconds. A value of zero or below leaves that particular client default
     * in place.
     */
    public static void applyTimeout (
            Request request, int connectTimeout, int writeTimeout, int readTimeout) {
        putDynamicTimeout(request, connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * Sets the IKLog display flag and mirrors the same value onto Xlog's console output.
     */
    public static void setShowLog(boolean showLog) {
        IKLog.getLoggerConfig().showLog = showLog;
        Xlog.setConsoleLogOpen(IKLog.getLoggerConfig().showLog);
    }

    /**
     * Only changes what isBypassProxy returns. The enqueue methods do not consult it themselves.
     */
    public static void setBypassProxy(boolean bypassProxy) {
        FlutterHttp.BYPASS_PROXY = bypassProxy;
    }

    /**
     * 异步Get请求
     *
     * @param url 请求地址
     * @param params 请求参数
     */
    public static void enqueueGet(
            final String url,
            final Map<String, ?> header,
            final Map<String, ?> params,
            final Callback callback,
            final int connectTimeout,
            final int writeTimeout,
            final int readTimeout) {

        // The url, header and params arguments are read inside the posted task, so the maps are
        // used in whatever state they are in when the task runs.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        final Request.Builder builder = new Request.Builder();
                        // The query string is assembled from params by UrlUtils.buildUrl before
                        // the headers are attached.
                        builder.url(UrlUtils.buildUrl(url, params, ""));
                        builder.headers(toHeaders(header));

                        builder.get();

                        Request request = builder.build();
                        // Registration happens after build, so the key matches the final URL
                        // string the interceptor reads, and before enqueue, so the entry exists
                        // when the interceptor runs. Example: (0, 0, 30000) stores an entry, and
                        // only the read timeout becomes 30000 ms.
                        applyTimeout(
                                request,
                                connectTimeout,
                                writeTimeout,
                                readTimeout);
                        FlutterHttp.getDefaultClient()
                                .newCall(request)
                                .enqueue(callback);
                    }
                });
    }

    /**
     * 异步POST请求
     *
     * @param url 请求地址
     * @param content 请求对象
     * @param query 请求对象
     */
    public static void enqueuePost(
            final String url,
            final Object content,
            final Map<String, ?> query,
            final Map<String, ?> header,
            final Callback callback,
            final int connectTimeout,
            final int writeTimeout,
            final int readTimeout) {
        // Only the query map is copied here. Content and header are read later, on the handler
        // thread.
        final ConcurrentHashMap urlQueryMap = toConcurrentMap(query);

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // A byte[] content is sent raw as octet-stream. Any other value is cast to
                        // Map and serialized to JSON, so other types throw inside the task before
                        // any call is enqueued.
                        boolean contentIsBytes = content instanceof byte[];
                        RequestBody body =
                                contentIsBytes
                                        ? RequestBody.create(
                                        FlutterHttp.getOctetStreamMediaType(), (byte[]) content)
                                        : RequestBody.create(
                                        FlutterHttp.getJsonMediaType(),
                                        FlutterHttp.toJson((Map) content));
                        final Request.Builder builder = new Request.Builder();
                        // urlQueryMap may be null when no query was given. It is passed to
                        // UrlUtils.buildQueryUrl as is.
                        String url_new = UrlUtils.buildQueryUrl(url, urlQueryMap, "");
                        builder.url(url_new);
                        builder.post(body);
                        builder.headers(FlutterHttp.toHeaders(header));
                        Request request = builder.build();
                        applyTimeout(request, connectTimeout, writeTimeout, readTimeout);
                        FlutterHttp.getDefaultClient().newCall(request).enqueue(callback);
                    }
                });
    }

    /**
     * 异步POST请求
     *
     * @param url 请求地址
     * @param content 请求体
     * @param params 请求参数
     */
    public static void enqueuePostJson(
            final String url,
            final Map<String, ?> content,
            final Map<String, ?> params,
            final Map<String, ?> header,
            final Callback callback,
            final int connectTimeout,
            final int writeTimeout,
            final int readTimeout) {
        // Despite the name, this method sends the JSON body with the HTTP PUT method, as the
        // builder.put call below shows.
        final ConcurrentHashMap urlQueryMap = toConcurrentMap(params);

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        RequestBody body =
                                RequestBody.create(
                                        FlutterHttp.getJsonMediaType(),
                                        FlutterHttp.toJson(content));
                        final Request.Builder builder = new Request.Builder();
                        String url_new = UrlUtils.buildQueryUrl(url, urlQueryMap, "");

                        builder.url(url_new);
                        builder.put(body);
                        builder.headers(toHeaders(header));
                        Request request = builder.build();
                        applyTimeout(request, connectTimeout, writeTimeout, readTimeout);
                        FlutterHttp.getDefaultClient().newCall(request).enqueue(callback);
                    }
                });
    }

    /**
     * 异步上传文件
     *
     * @param url 上传地址
     * @param filePath 上传文件路径
     */
    public static void enqueueUpload(
            final String url,
            final String filePath,
            final Map<String, ?> params,
            final Map<String, ?> header,
            final Callback callback,
            final int connectTimeout,
            final int writeTimeout,
            final int readTimeout) {

        // Parameters go into the URL query, while the file alone forms the request body.
        final ConcurrentHashMap urlQueryMap = toConcurrentMap(params);

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(filePath);
                        // Builds an octet-stream body from the File object. OkHttp reads the file
                        // content when it writes the body, after the call has started, not here.
                        RequestBody body =
                                RequestBody.create(
                                        FlutterHttp.getOctetStreamMediaType(),
                                        file);
                        final Request.Builder builder = new Request.Builder();
                        String url_new = UrlUtils.buildQueryUrl(url, urlQueryMap, "");

                        builder.url(url_new);
                        builder.post(body);
                        builder.headers(FlutterHttp.toHeaders(header));
                        Request request = builder.build();
                        applyTimeout(request, connectTimeout, writeTimeout, readTimeout);
                        FlutterHttp.getDefaultClient().newCall(request).enqueue(callback);
                    }
                });
    }

    /**
     * 下载文件
     *
     * @param url 下载地址
     * @param fileDestPath 下载写入地址
     */
    public static void downloadFile(
            final String url,
            final String fileDestPath,
            final MethodChannel.Result result,
            final int connectTimeout,
            final int writeTimeout,
            final int readTimeout) {

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // A plain GET with no custom headers and no query parameters added.
                        Request.Builder builder = new Request.Builder();
                        builder.url(url);
                        Request request = builder.build();
                        // A separate client derived from the default one for this download, so the
                        // progress interceptor affects only this call.
                        OkHttpClient client =
                                withProgressListener(
                                        FlutterHttp.getDefaultClient(),
                                        new ProgressListener() {
                                            @Override
                                            public void update(
                                                    long bytesRead,
                                                    long contentLength,
                                                    float percent,
                                                    long speed) {
                                                // Progress is only written to the debug log. Nothing
                                                // reaches the Flutter side until the download ends.
                                                Log.d(
                                                        "---->download--->",
                                                        bytesRead + "/" + contentLength);
                                            }

                                            @Override
                                            public void onFailure(Call call, Throwable e) {
                                                Log.d("---->download--->", e.getMessage());
                                            }
                                        });
                        // The entry registered here is consumed by the DynamicTimeoutInterceptor
                        // that withProgressListener adds to the derived client.
                        applyTimeout(request, connectTimeout, writeTimeout, readTimeout);
                        client.newCall(request)
                                .enqueue(
                                        new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // Network-level failures are mapped to the numeric
                                                // codes in reportError, while errors while writing
                                                // the file use the "onFailure" code below.
                                                FlutterHttp.reportError(e, result);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response)
                                                    throws IOException {
                                                InputStream is = null;
                                                // The body is copied in 1024-byte chunks. Each read
                                                // returns up to that many bytes and writes exactly
                                                // the count read.
                                                byte[] buf = new byte[1024];
                                                int len = 0;
                                                FileOutputStream fos = null;
                                                try {
                                                    is = response.body().byteStream();
                                                    final File file =
                                                            new File(fileDestPath);
                                                    // Creates any missing parent directories first, so
                                                    // the output stream can open a file in a directory
                                                    // that did not exist yet.
                                                    if (!file.getParentFile().exists()) {
                                                        file.getParentFile().mkdirs();
                                                    }
                                                    if (!file.exists()) {
                                                        file.createNewFile();
                                                    }

                                                    // Opening the stream without append mode truncates
                                                    // an existing file, so an earlier download to the
                                                    // same path is overwritten.
                                                    fos = new FileOutputStream(file);
                                                    while ((len = is.read(buf)) != -1) {
                                                        fos.write(buf, 0, len);
                                                    }
                                                    is.close();
                                                    // Reports the source URL, not the destination path,
                                                    // as the success value.
                                                    result.success(url);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    // An IOException while opening or writing the file
                                                    // is answered with the "onFailure" error code and
                                                    // the exception message.
                                                    result.error(
                                                            "onFailure", "error " + e.getMessage(), null);
                                                } finally {
                                                    // Flush and close run on both success and failure,
                                                    // and a partly written file stays on disk after an
                                                    // error. The response is closed either way, so a
                                                    // failed download releases its connection.
                                                    response.close();
                                                    if (fos != null) {
                                                        fos.flush();
                                                        fos.close();
                                                    }
                                                }
                                            }
                                        });
                    }
                });
    }

    /**
     * newBuilder keeps the base client's settings and adds two more application interceptors after
     * its existing ones, then builds a new client without changing the original.
     */
    public static OkHttpClient withProgressListener(
            final OkHttpClient client, final ProgressListener progressListener) {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Runs the rest of the chain first, so the body can be wrapped after the
                        // response arrives. Progress is then reported as the caller reads the
                        // wrapped body.
                        Response originalResponse = chain.proceed(chain.request());
                        Response.Builder responseBuilder = originalResponse.newBuilder();
                        responseBuilder.body(
                                new ProgressBody(
                                        originalResponse.body(), progressListener));
                        return responseBuilder.build();
                    }
                });
        // Added after the progress interceptor, so it runs inside that interceptor's proceed call
        // and still sees the original request URL used as the timeout key.
        builder.addInterceptor(new DynamicTimeoutInterceptor());
        return builder.build();
    }

    /**
     * Checks run in order, so the first match wins. For example, a SocketTimeoutException whose
     * message contains "failed to connect to" gets -2, not -3. Any other IOException falls to -4,
     * which does not increase errorCount.
     */
    public static void reportError(IOException e, MethodChannel.Result result) {
        if (e instanceof ConnectException) {
            result.error("-1", "连接失败，请检查手机是否已联网", null);
            errorCount++;
        } else if (e.getMessage() != null && e.getMessage().contains("failed to connect to")) {
            result.error("-2", "无法连接服务器，请稍候重试或联系客服", null);
            errorCount++;
        } else if (e instanceof SocketTimeoutException) {
            result.error("-3", "连接超时，请保障网络畅通再重试", null);
            errorCount++;
        } else if (e instanceof IOException) {
            result.error("-4", "请求超时, 请保障网络畅通再重试", null);

        } else {
            result.error("-5", "网络连接错误，请联系客服", null);
        }
        // The threshold is strict. Three counted failures leave DNS optimization on, and the
        // fourth raises the count to 4 and disables it.
        if (errorCount > 3) {
            //连接类错误累计超过3次后关闭dns优化
            DnsOptimizeAdapter.setEnable(false);
        }
    }

    /**
     * Holds one request's three timeouts in milliseconds. The fields are final, so a stored entry
     * never changes after putDynamicTimeout creates it.
     */
    static class RequestTimeout {

        private final int mConnectTimeout;

        private final int mWriteTimeout;

        private final int mReadTimeout;

        RequestTimeout(int connectTimeout, int writeTimeout, int readTimeout) {
            mConnectTimeout = connectTimeout;
            mWriteTimeout = writeTimeout;
            mReadTimeout = readTimeout;
        }

        int getConnectTimeout() {
            return mConnectTimeout;
        }

        int getReadTimeout() {
            return mReadTimeout;
        }

        int getWriteTimeout() {
            return mWriteTimeout;
        }

        @Override
        public String toString() {
            return "RequestTimeout{"
                    + "mConnectTimeout="
                    + mConnectTimeout
                    + ", mWriteTimeout="
                    + mWriteTimeout
                    + ", mReadTimeout="
                    + mReadTimeout
                    + '}';
        }
    }

    // 按请求url取出单独设置的超时并应用到本次请求
    private final static class DynamicTimeoutInterceptor implements Interceptor {
        /**
         * Looks up the full URL string and removes the entry, so each registration applies to at
         * most one request. If two calls to the same URL register before either runs, the later
         * registration overwrites the earlier one, the first call to arrive consumes it, and the
         * other keeps the client defaults.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            if (getDynamicTimeouts().containsKey(url)) {
                try {
                    // remove can return null if another thread took the entry between containsKey
                    // and this line, which is why the null check follows.
                    RequestTimeout timeout = (RequestTimeout) getDynamicTimeouts().remove(url);
                    if (timeout != null) {
                        Log.i(
                                "DynamicTimeoutIntercept",
                                String.format(
                                        "DynamicTimeoutInterceptor intercept: url = %s, timeout = %s",
                                        url, timeout.toString()));
                        // Each timeout is applied on its own and only when positive. For example,
                        // an entry of (0, 5000, 0) changes only the write timeout.
                        if (timeout.getConnectTimeout() > 0) {
                            chain = chain.withConnectTimeout(timeout.getConnectTimeout(), TimeUnit.MILLISECONDS);
                        }
                        if (timeout.getReadTimeout() > 0) {
                            chain = chain.withReadTimeout(timeout.getReadTimeout(), TimeUnit.MILLISECONDS);
                        }
                        if (timeout.getWriteTimeout() > 0) {
                            chain = chain.withWriteTimeout(timeout.getWriteTimeout(), TimeUnit.MILLISECONDS);
                        }
                    }
                } catch (Exception e) {
                    // If applying an override throws, the error is only logged and the request
                    // still proceeds. Any overrides applied before the exception stay on the
                    // chain.
                    Log.e("DynamicTimeoutIntercept", Log.getStackTraceString(e));
                }
            }
            // Proceeds with the unchanged request on the possibly reconfigured chain. Without a
            // matching entry, the client's own timeouts apply.
            return chain.proceed(request);
        }
    }

    /**
     * Stores nothing when all three values are zero or below, so no entry waits in the map for
     * requests that keep the defaults. A later call with the same URL replaces an existing entry.
     */
    private static void putDynamicTimeout(
            Request request, int connTimeout, int writeTimeout, int readTimeout) {
        if (connTimeout > 0 || writeTimeout > 0 || readTimeout > 0) {
            mDynamicTimeouts.put(
                    request.url().toString(),
                    new RequestTimeout(connTimeout, writeTimeout, readTimeout));
        }
    }

    /**
     * Returns the live map itself, not a copy, so changes made through it affect the interceptor's
     * lookups.
     */
    public static Map getDynamicTimeouts() {
        return mDynamicTimeouts;
    }

    /**
     * The JSON type is used for every Map body. The octet-stream type is used for byte[] posts and
     * file uploads.
     */
    public static MediaType getJsonMediaType() {
        return JSON_MEDIA_TYPE;
    }

    public static MediaType getOctetStreamMediaType() {
        return OCTET_STREAM_MEDIA_TYPE;
    }
}
