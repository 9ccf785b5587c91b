/*
 * Packs the given paths into one temporary zip in the app cache directory and uploads it as
 * application/zip on the IO pool. Results are reported through listener callbacks posted to the
 * main thread. A LogUploader is built with config, paths and listener, and upload() starts the
 * work. doUpload sends onStart, packs the files, posts the request, parses the JSON reply and
 * always deletes the zip at the end. An empty pack, a failed reply and a thrown exception each map
 * to their own negative error code.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.quavatro.ingkee.tracker.Trackers;
import com.wellara.core.network.http.ProgressListener;
import com.wellara.core.network.http.ProgressRequestBody;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把要上传的文件（目录取其中的文件）打成一个zip，POST到配置的上传地址，
 * 服务端回复 {"dm_error":0,"url":...}，成功后回调文件地址
 */
public class LogUploader {
    public static final String TAG = "LogUploader";
    /**
     * Server-side failures always report ERROR_SERVER here; the dm_error value itself is not
     * passed on.
     */
    public static final int ERROR_NO_FILE = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_SERVER = -3;
    private static final MediaType ZIP = MediaType.parse("application/zip");

    public final LogUploadConfig config;
    /**
     * Elements may be of any type. Each is turned into a path with String.valueOf, so both Files
     * and path strings work.
     */
    public final Set<?> paths;
    public final LogUploadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LogUploader(LogUploadConfig config, Set<?> paths, LogUploadListener listener) {
        this.config = config;
        this.paths = paths;
        this.listener = listener;
    }

    /**
     * Returns immediately; all work, including the posting of onStart, happens once the pool task
     * begins.
     */
    public void upload() {
        ThreadPools.IO_THREAD_POOL.get().execute(new Runnable() {
            @Override
            public void run() {
                doUpload();
            }
        });
    }

    private void doUpload() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        // The timestamped name keeps concurrent uploads from sharing a file unless they start in
        // the same millisecond. The finally block deletes the file whatever the outcome.
        File zip = new File(config.getContext().getCacheDir(), "log_upload_" + System.currentTimeMillis() + ".zip");
        try {
            // When nothing was packed, no request is sent; the empty zip is still removed by the
            // finally block.
            if (pack(zip) == 0) {
                failure(ERROR_NO_FILE, "no log file to upload");
                return;
            }
            // The request URL comes from Trackers.makeUrl, given the configured upload URL and the
            // atom model map.
            Request request = new Request.Builder()
                    .url(Trackers.getInstance().makeUrl(config.getUploadUrl(), AtomManager.getInstance().getAtomModel().toNewMap()))
                    .post(new ProgressRequestBody(0, ZIP, zip, new ProgressListener() {
                        @Override
                        public void onProgress(final long total, final long progress, boolean done, int id) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // The arguments are swapped relative to ProgressListener. The
                                    // listener gets the bytes sent first, then the total, matching
                                    // onProgress(head, fileLength).
                                    listener.onProgress(progress, total);
                                }
                            });
                        }
                    })).build();
            Response response = OkHttpClientManager.getClient().newCall(request).execute();
            try {
                // A body that is not JSON throws here and is reported as ERROR_NETWORK, not
                // ERROR_SERVER.
                JSONObject json = new JSONObject(response.body().string());
                final String fileUrl = json.optString("url");
                // Success needs a 2xx status, a dm_error equal to 0 and a non-empty url; a missing
                // dm_error reads as -1 and fails. Example: HTTP 500 with a JSON body that has no
                // error_msg gives ERROR_SERVER with the message "upload failed: 500".
                if (!response.isSuccessful() || json.optInt("dm_error", -1) != 0 || fileUrl.isEmpty()) {
                    failure(ERROR_SERVER, json.optString("error_msg", "upload failed: " + response.code()));
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(fileUrl);
                    }
                });
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Exceptions from packing, building the URL, the call or parsing all end here as
            // ERROR_NETWORK. The message is the exception's message, or "null" when it has none.
            IKLog.e(TAG, "upload log file failed: " + e);
            failure(ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            zip.delete();
        }
    }

    /**
     * @return 打进zip的文件数
     */
    private int pack(File zip) throws IOException {
        // Top-level files are added as they are. A directory contributes only its direct files,
        // and its subdirectories are skipped. Entries use the bare file name, so two files with
        // the same name make putNextEntry throw, and the whole upload ends as ERROR_NETWORK.
        int count = 0;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            for (Object path : paths) {
                File file = new File(String.valueOf(path));
                // listFiles returns null for a directory it cannot list, and that path is skipped
                // instead of failing. A path that does not exist falls through as a single item
                // and is dropped by the isFile check.
                File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
                if (files == null) {
                    continue;
                }
                for (File item : files) {
                    if (!item.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(item.getName()));
                    InputStream in = new FileInputStream(item);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                    // Counted only after the entry is fully written, so a read error partway
                    // through a file throws before the count includes it.
                    count++;
                }
            }
        } finally {
            // Closed in finally so the output file is released even when copying fails.
            out.close();
        }
        return count;
    }

    private void failure(final int code, final String msg) {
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
