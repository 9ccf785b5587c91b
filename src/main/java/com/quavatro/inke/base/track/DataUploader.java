/*
 * Keeps the Tracker independent of the transport; Trackers.init supplies the implementation that
 * POSTs batches with OkHttp.
 */
package com.quavatro.inke.base.track;

import java.util.List;

/**
 * 上传一批埋点，异步完成后调用onSuccess或onFailure其中之一
 */
public interface DataUploader {
    void upload(List<TrackData> trackDataList, Runnable onSuccess, Runnable onFailure);
}
