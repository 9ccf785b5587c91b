/*
 * Receives progress for one OkHttp download. onFailure hands back the failing Call, so the caller
 * can tell which request ended.
 */
package com.quavatro.ingkee.network.http;

import okhttp3.Call;

/**
 * 下载进度回调：已读字节、总长度、比例与每秒字节数；失败时回调 onFailure
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, float percent, long speed);

    void onFailure(Call call, Throwable e);
}
