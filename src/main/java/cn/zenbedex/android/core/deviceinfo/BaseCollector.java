/*
 * Abstract base for collectors that each build a JSONObject of device data and share one
 * EventRecorder fixed at construction.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONObject;

/**
 * base collector
 */
public abstract class BaseCollector {
    public final EventRecorder recorder;

    public BaseCollector(EventRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * collect device info
     */
    public abstract JSONObject collect();
}
