/*
 * onProgress takes the bytes sent first and the total second; onSuccess receives the uploaded
 * zip's URL.
 */
package com.quavatro.ingkee.log.upload.manager;

/**
 * 日志上传回调，均在主线程
 */
public interface LogUploadListener {
    void onStart();

    void onProgress(long head, long fileLength);

    void onFailure(int code, String errMsg);

    void onSuccess(String fileUrl);
}
