/*
 * Takes finished per-request timing records, writes each one to the debug log as JSON, and
 * forwards it to Trackers as a non-real-time network_log event of type quality. One shared
 * instance serves all callers.
 */
package com.quavatro.ingkee.network.quality.track;

import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * 收集每次 HTTP 请求的耗时记录，交给埋点上报（上报走 /log/upload，不再记录，以免循环）
 */
public class NetworkLogManager {
    public static final String TAG = "NetworkLogManager";
    public static final String EVENT_ID = "network_log";
    public static final String EVENT_TYPE = "quality";

    private static final NetworkLogManager INSTANCE = new NetworkLogManager();

    public static NetworkLogManager getInstance() {
        return INSTANCE;
    }

    public void addNetworkLogModel(NetworkLogModel model) {
        IKLog.d(TAG, model.toString());
        // Trackers drops the record with only a debug log if the Tracker has not been initialized
        // yet.
        Trackers.getInstance().sendTrackData(model, EVENT_ID, EVENT_TYPE, false);
    }
}
