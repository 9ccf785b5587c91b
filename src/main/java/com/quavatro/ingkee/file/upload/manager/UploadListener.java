/*
 * Receives one upload's start, its byte progress, and then either the resulting URL with its md5
 * or an error code with a message.
 */
package com.quavatro.ingkee.file.upload.manager;

/**
 * 上传回调，均在主线程
 */
public interface UploadListener {
    void onStart();

    void onProgress(long totalSize, long uploadedSize);

    void onSuccess(String url, String md5);

    void onFailure(int code, String msg);
}
