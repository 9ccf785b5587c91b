/*
 * A result comes in two shapes. create copies every getter of an InfoSource plus the elapsed time.
 * createError keeps only the stack text and elapsed time, leaving the other fields null or false.
 * toJson writes all nine fields under short keys.
 */
package cn.zenbedex.android.collector;

import cn.zenbedex.android.collector.service.InfoSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个厂商id来源的采集结果快照
 */
public class ReportItem {
    public String name;
    public String infoSource;
    public String deviceId;
    public String version;
    public boolean enabled;
    public String packageName;
    public String summary;
    public String error;
    public long elapsed;

    public static ReportItem create(InfoSource source, long elapsed) {
        ReportItem item = new ReportItem();
        // This is the runtime class's simple name, so each fetcher subclass reports under its own
        // class name.
        item.name = source.getClass().getSimpleName();
        item.infoSource = source.getInfoSource();
        item.deviceId = source.getDeviceId();
        item.version = source.getVersion();
        item.enabled = source.isEnabled();
        item.packageName = source.getPackageName();
        item.summary = source.getSummary();
        item.elapsed = elapsed;
        return item;
    }

    public static ReportItem createError(String stack, long elapsed) {
        ReportItem item = new ReportItem();
        item.error = stack;
        item.elapsed = elapsed;
        return item;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so null fields are absent
            // from the output rather than written as null.
            json.put("name", name);
            json.put("source", infoSource);
            json.put("id", deviceId);
            json.put("version", version);
            json.put("enabled", enabled);
            json.put("pkg", packageName);
            json.put("summary", summary);
            json.put("error", error);
            json.put("elapsed", elapsed);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
