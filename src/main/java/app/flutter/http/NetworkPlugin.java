/*
 * Bridges Dart method calls on the "talrivan_network" channel to HTTP requests in FlutterHttp and
 * to typed uploads through the IKUploadManager singleton. registerWith builds the plugin, installs
 * it as the handler and sets the static progressChannel, which sendProgress reads. The get, post,
 * put and upload handlers read url, headers, query parameters and three timeouts from the call.
 * Each wraps the Result in MainThreadResult and enqueues a request whose callback answers with the
 * body text or reports the error. uploadWithType answers with a JSON string and reports float
 * progress through sendProgress, which posts to the main thread via mainHandler.
 */
package app.flutter.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavatro.ingkee.file.upload.manager.IKUploadManager;
import com.quavatro.ingkee.file.upload.manager.UploadConfig;
import com.quavatro.ingkee.file.upload.manager.UploadListener;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "talrivan_network" channel. HTTP replies are passed through MainThreadResult, while
 * upload progress goes over the separate static progressChannel.
 */
public class NetworkPlugin implements io.flutter.plugin.common.MethodChannel.MethodCallHandler {

    /**
     * Main-looper handler created in the constructor; sendProgress posts every progress message
     * through it so channel sends happen on the main thread.
     */
    public Handler mainHandler;
    /**
     * Static, so it is shared by all instances. It stays null until registerWith runs, and until
     * then sendProgress drops progress values.
     */
    public static BasicMessageChannel<Object> progressChannel;

    /**
     * Only the main-thread handler is set up here.
     */
    public NetworkPlugin(BinaryMessenger binaryMessenger) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shared Gson that turns the uploadWithType result maps into the JSON strings returned to
     * Dart.
     */
    public static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static BasicMessageChannel getProgressChannel() {
        return progressChannel;
    }

    /**
     * Each call creates a new handler instance and reassigns the static progressChannel, so a
     * later registration replaces the channel that earlier instances send on.
     */
    public static void registerWith(io.flutter.plugin.common.PluginRegistry.Registrar registrar) {
        final io.flutter.plugin.common.MethodChannel channel = new io.flutter.plugin.common.MethodChannel(registrar.messenger(), "talrivan_network");

        final NetworkPlugin networkPlugin = new NetworkPlugin(registrar.messenger());
        channel.setMethodCallHandler(networkPlugin);

        progressChannel = new BasicMessageChannel<Object>(registrar.messenger(), "upload_with_type_progress", new StandardMessageCodec());
    }

    @Override
    public void onMethodCall(MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        // Dispatches on the method name; any name not listed is answered with notImplemented.
        switch (call.method) {
            case "get":
                get(call, result);
                break;
            case "post":
                post(call, result);
                break;
            case "put":
                // put sends the body through enqueuePostJson. Here the body must be a map, whereas
                // post accepts any object.
                put(call, result);
                break;
            case "upload":
                upload(call, result);
                break;
            case "download":
                download(call, result);
                break;
            case "setLogEnable":
                setLogEnabled(call, result);
                break;
            case "uploadWithType":
                uploadWithType(call, result);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * The enableLog argument is unboxed to a primitive boolean, so it must be present and
     * non-null. After the flag is passed to FlutterHttp, Dart gets a null reply.
     */
    public final void setLogEnabled(MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        boolean enableLog = call.argument("enableLog");
        FlutterHttp.setShowLog(enableLog);
        result.success(null);
    }

    /**
     * Starts an upload with the manager singleton. Both success and failure reply through
     * result.success with a JSON string, so Dart tells them apart by dm_error: 0 on success, or
     * the manager's code on failure.
     */
    public final void uploadWithType(MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        String type = call.argument("type");
        String filePath = call.argument("filePath");
        String opt = call.argument("opt");
        String task = call.argument("task");
        Map<String, String> extras = new HashMap<>();
        extras.put("task", task);
        IKUploadManager.getInstance().uploadResourceWithTypeAndOpt(type, filePath, opt, new UploadListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Failure JSON holds only dm_error and err_msg; after the reply, progress 0 is
                // sent on the progress channel.
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("dm_error", code);
                resultMap.put("err_msg", msg);
                String jsonString = getGson().toJson(resultMap);
                result.success(jsonString);
                sendProgress(0f);
            }

            @Override
            public void onProgress(long totalSize, long uploadedSize) {
                // Fraction of the file sent, computed in float: 250 of 1000 bytes gives 0.25. A
                // totalSize of 0 gives NaN or infinity rather than an exception.
                final float progress = (uploadedSize * 1f / totalSize * 1f);
                sendProgress(progress);
            }

            @Override
            public void onStart() {
                sendProgress(0f);
            }

            @Override
            public void onSuccess(String url, String md5) {
                // Success JSON nests url and md5 under data, next to dm_error 0 and a fixed
                // message; progress 1 is sent after the reply.
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("dm_error", 0);
                resultMap.put("err_msg", "上传成功");
                Map<String, String> data = new HashMap<>();
                data.put("url", url);
                data.put("md5", md5);
                resultMap.put("data", data);
                String jsonString = getGson().toJson(resultMap);
                result.success(jsonString);
                sendProgress(1f);
            }
        });
    }


    /**
     * Timeouts are read as connect, read, write but passed to enqueueGet as connect, write, read;
     * keep that order when changing either side.
     */
    public final void get(io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        String url = call.argument("url");
        Map<String, Object> headers = call.argument("headers");
        Map<String, Object> queryParams = call.argument("queryParams");
        int connectTimeout = getIntArg(call, "connectTimeout");
        int readTimeout = getIntArg(call, "readTimeout");
        int writeTimeout = getIntArg(call, "writeTimeout");
        final MainThreadResult mainThreadResult = new MainThreadResult(result);
        FlutterHttp.enqueueGet(url, headers, queryParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FlutterHttp.reportError(e, mainThreadResult);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body is not treated as an error: Dart receives an
                // empty string through success.
                String res = "";
                try {
                    if(response.isSuccessful()&& null!=response.body()){
                        res = response.body().string();
                    }
                } catch (IOException e) {
                    // A body cut off mid-read is answered like any other IOException.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on every path, including the IOException one, so the response is closed
                    // before any reply is sent.
                    response.close();
                }
                mainThreadResult.success(res);
            }
        }, connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * Same flow as get, except that the body is taken as any object and is passed to enqueuePost
     * together with the query parameters and headers.
     */
    public final void post(final io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        String url = call.argument("url");
        Object body = call.argument("body");
        Map<String, Object> queryParams = call.argument("queryParams");
        Map<String, Object> headers = call.argument("headers");
        int connectTimeout = getIntArg(call, "connectTimeout");
        int readTimeout = getIntArg(call, "readTimeout");
        int writeTimeout = getIntArg(call, "writeTimeout");
        final MainThreadResult mainThreadResult = new MainThreadResult(result);
        FlutterHttp.enqueuePost(url, body, queryParams, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FlutterHttp.reportError(e, mainThreadResult);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = "";
                try {
                    if(response.isSuccessful()&& null!=response.body()){
                        res = response.body().string();
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainThreadResult.success(res);
            }
        }, connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * Returns the named int argument, or 0 when the key is absent or maps to null. For example,
     * {connectTimeout: 15} gives 15 and {} gives 0.
     */
    public final int getIntArg(MethodCall call, String key) {
        if (call.hasArgument(key)) {
            Integer timeout = call.argument(key);
            if (null != timeout) {
                return timeout;
            }
        }
        return 0;
    }

    public final void put(final io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        String url = call.argument("url");
        Map<String, Object> body = call.argument("body");
        Map<String, Object> queryParams = call.argument("queryParams");
        Map<String, Object> headers = call.argument("headers");
        int connectTimeout = getIntArg(call, "connectTimeout");
        int readTimeout = getIntArg(call, "readTimeout");
        int writeTimeout = getIntArg(call, "writeTimeout");
        final MainThreadResult mainThreadResult = new MainThreadResult(result);
        FlutterHttp.enqueuePostJson(url, body, queryParams, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FlutterHttp.reportError(e, mainThreadResult);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = "";
                try {
                    if(response.isSuccessful()&& null!=response.body()){
                        res = response.body().string();
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainThreadResult.success(res);
            }
        }, connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * Sends the file at filePath through enqueueUpload. Replies follow the same path as get, so a
     * failed status still answers with an empty string.
     */
    public final void upload(io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        String url = call.argument("url");
        String filePath = call.argument("filePath");
        Map<String, Object> queryParams = call.argument("queryParams");

        Map<String, Object> headers = call.argument("headers");
        int connectTimeout = getIntArg(call, "connectTimeout");
        int readTimeout = getIntArg(call, "readTimeout");
        int writeTimeout = getIntArg(call, "writeTimeout");
        final MainThreadResult mainThreadResult = new MainThreadResult(result);
        FlutterHttp.enqueueUpload(url, filePath, queryParams, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FlutterHttp.reportError(e, mainThreadResult);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = "";
                try {
                    if(response.isSuccessful()&& null!=response.body()){
                        res = response.body().string();
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainThreadResult.success(res);
            }
        }, connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * No Callback is built here; the MainThreadResult is handed directly to
     * FlutterHttp.downloadFile along with the path and timeouts.
     */
    public final void download(io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        String url = call.argument("url");
        String filePath = call.argument("filePath");

        final MainThreadResult mainThreadResult = new MainThreadResult(result);
        int connectTimeout = getIntArg(call, "connectTimeout");
        int readTimeout = getIntArg(call, "readTimeout");
        int writeTimeout = getIntArg(call, "writeTimeout");
        FlutterHttp.downloadFile(url, filePath, mainThreadResult, connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * Passes the upload configuration to the manager singleton that uploadWithType uses.
     */
    public static void initUpload(Context context, UploadConfig uploadConfig) {
        IKUploadManager.getInstance().init(uploadConfig);

    }

    /**
     * The channel is read inside the posted runnable, so the null check happens on the main thread
     * at send time, not when the progress value was produced.
     */
    public final void sendProgress(final float progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != progressChannel) {
                    progressChannel.send(progress);
                }
            }
        });
    }
}
