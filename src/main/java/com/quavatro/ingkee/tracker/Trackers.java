package com.quavatro.ingkee.tracker;

import com.quavatro.ingkee.logger.IKLog;

/**
 * 埋点入口（此处只写了网络部分调用的成员，由埋点的负责方接到 Tracker 上）
 */
public class Trackers {
    public static final String TAG = "Trackers";
    private static final Trackers INSTANCE = new Trackers();

    private volatile TrackerConfig trackerConfig;

    public static Trackers getInstance() {
        return INSTANCE;
    }

    public TrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public void sendTrackData(Object info, String eventId, String type, boolean realTime) {
        IKLog.d(TAG, eventId + " " + type + " " + realTime);
    }
}
