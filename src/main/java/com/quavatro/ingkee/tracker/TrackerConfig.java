/*
 * Gives the tracker the application Context plus the current uid and upload address. Both values
 * are looked up on every call, so login changes and property updates take effect without
 * rebuilding the config.
 */
package com.quavatro.ingkee.tracker;

import android.content.Context;

import io.flutter.plugins.UserInfoPlugin;

/**
 * 埋点配置：应用Context、当前uid与上报地址（系统属性 tracker.url；未设置时不上报，埋点留在队列里）
 */
public class TrackerConfig {
    public final Context context;

    public TrackerConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getUid() {
        return UserInfoPlugin.getUid(context);
    }

    public String getTrackUrl() {
        // Returns null while the property is unset.
        return System.getProperty("tracker.url");
    }
}
