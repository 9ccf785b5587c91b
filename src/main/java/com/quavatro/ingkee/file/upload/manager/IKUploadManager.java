/*
 * Uploads one local file by type. The calling thread checks the config and the file. An IO-pool
 * task then hashes the file, POSTs it as octet-stream with the type and optional opt query
 * parameters, and parses the JSON reply. Every listener callback, including early validation
 * failures, is posted to the main-thread handler, so callbacks arrive asynchronously and in
 * posting order. init must run first; until then every upload fails with ERROR_NOT_INIT.
 */
package com.quavatro.ingkee.file.upload.manager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.wellara.core.network.http.ProgressListener;
import com.wellara.core.network.http.ProgressRequestBody;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 按类型上传文件：文件以 octet-stream POST 到配置的上传地址（带 type、opt 参数），
 * 服务端回复 {"dm_error":0,"url":...}；成功时回调文件地址和本地算出的 md5
 */
public class IKUploadManager {
    /**
     * Local failure codes are negative. A non-zero dm_error from the server is passed to onFailure
     * as the code instead, so callers see server codes alongside these.
     */
    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_FILE = -2;
    public static final int ERROR_NETWORK = -3;
    public static final int ERROR_SERVER = -4;

    /**
     * Eagerly created singleton that keeps one main-thread handler and the config from the latest
     * init call.
     */
    private static final IKUploadManager INSTANCE = new IKUploadManager();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that an init on one thread is seen by uploads started on another; each upload
     * reads it only once.
     */
    private volatile UploadConfig config;

    public static IKUploadManager getInstance() {
        return INSTANCE;
    }

    public void init(UploadConfig uploadConfig) {
        config = uploadConfig;
    }

    public void uploadResourceWithTypeAndOpt(final String type, final String filePath, final String opt, final UploadListener listener) {
        // Snapshot the config once, so the checks and the background task use the same value even
        // if init runs again meanwhile.
        final UploadConfig uploadConfig = config;
        if (uploadConfig == null || uploadConfig.uploadUrl == null) {
            failure(listener, ERROR_NOT_INIT, "upload not initialized");
            return;
        }
        // A null path becomes an empty path, which is never a file, so it ends as ERROR_FILE
        // instead of throwing.
        final File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            failure(listener, ERROR_FILE, "file not found: " + filePath);
            return;
        }
        // Hashing and the blocking HTTP call run on the IO pool, and this method returns right
        // away.
        ThreadPools.IO_THREAD_POOL.get().execute(new Runnable() {
            @Override
            public void run() {
                upload(uploadConfig, type, file, opt, listener);
            }
        });
    }

    private void upload(UploadConfig uploadConfig, String type, File file, String opt, final UploadListener listener) {
        // onStart is posted before any hashing or network work, so on the main thread it comes
        // before every progress and result callback.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        try {
            // The md5 covers the whole file and is taken before sending. A read error here goes to
            // the catch and is reported as ERROR_NETWORK.
            String md5 = md5(file);
            // An upload URL that cannot be parsed makes HttpUrl.get throw, which is also reported
            // as ERROR_NETWORK.
            HttpUrl.Builder url = HttpUrl.get(uploadConfig.uploadUrl).newBuilder().addQueryParameter("type", type);
            if (opt != null) {
                url.addQueryParameter("opt", opt);
            }
            Request request = new Request.Builder().url(url.build())
                    .post(new ProgressRequestBody(0, OCTET_STREAM, file, new ProgressListener() {
                        @Override
                        public void onProgress(final long total, final long progress, boolean done, int id) {
                            // Progress arrives on the uploading thread and is re-posted, so
                            // onProgress always runs on the main thread, with the total passed
                            // first.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(total, progress);
                                }
                            });
                        }
                    })).build();
            // Blocking call; upload is only invoked from the pool task, so this never runs on the
            // main thread.
            Response response = OkHttpClientManager.getClient().newCall(request).execute();
            try {
                // A body that is not JSON throws here and ends in the ERROR_NETWORK path, even
                // when the HTTP status was successful.
                JSONObject json = new JSONObject(response.body().string());
                // A missing dm_error reads as -1. Example: HTTP 200 with dm_error 0 but no url
                // gives code 0 and an empty url, so the failure code falls back to ERROR_SERVER. A
                // reply with dm_error 1001 fails with code 1001 and its error_msg, or "upload
                // failed" when error_msg is absent.
                final int code = json.optInt("dm_error", -1);
                final String fileUrl = json.optString("url");
                if (!response.isSuccessful() || code != 0 || fileUrl.isEmpty()) {
                    failure(listener, code != 0 ? code : ERROR_SERVER, json.optString("error_msg", "upload failed"));
                    return;
                }
                // Needed because the anonymous Runnable can only capture a final local.
                final String fileMd5 = md5;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(fileUrl, fileMd5);
                    }
                });
            } finally {
                // Closing in finally releases the response on both the success return and the
                // server-failure return.
                response.close();
            }
        } catch (Exception e) {
            failure(listener, ERROR_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Streams the file in 8 KiB chunks, so memory use does not grow with file size. Each of the 16
     * digest bytes becomes two lowercase hex digits, giving 32 characters.
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Every failure goes through the main-thread handler, so onFailure never runs synchronously
     * inside uploadResourceWithTypeAndOpt.
     */
    private void failure(final UploadListener listener, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, msg);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
