/*
 * Reports an upload's byte counts and whether it has finished.
 */
package com.wellara.core.network.http;

/**
 * 上传进度回调，id 区分同时进行的请求体
 */
public interface ProgressListener {
    void onProgress(long total, long progress, boolean done, int id);
}
