package com.quavatro.ingkee.tracker;

import android.content.Context;

import io.flutter.plugins.UserInfoPlugin;

/**
 * 埋点配置：应用Context、当前uid与上报地址（系统属性 tracker.url，默认本机）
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
        return System.getProperty("tracker.url", "http://127.0.0.1/log/upload");
    }
}
