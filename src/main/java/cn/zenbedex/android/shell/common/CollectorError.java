/*
 * Process-wide record of collection errors that keeps at most one message per TYPE, so adding the
 * same type again overwrites the earlier message. getErrorCode and getErrorMsg render the current
 * entries in enum declaration order.
 */
package cn.zenbedex.android.shell.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 采集过程中的错误记录, 按类型保存最后一条信息
 */
public class CollectorError {

    public enum TYPE {
        ERROR_SHORT_INTERVAL, ERROR_PROFILE_DELAY, ERROR_ALWAYS_DEMOTION, ERROR_PROFILE_FAILED, ERROR_JSONERROR
    }

    /**
     * The skip-list map sorts keys by enum ordinal and allows concurrent updates; it rejects null
     * values, which is why addError substitutes an empty string.
     */
    public static final Map<TYPE, String> errors = new ConcurrentSkipListMap<TYPE, String>();

    public static void addError(TYPE type, String msg) {
        errors.put(type, msg == null ? "" : msg);
    }

    public static void addError(TYPE type, JSONObject msg) {
        // String.valueOf turns a null JSONObject into the text "null" rather than an empty string.
        addError(type, String.valueOf(msg));
    }

    public static void remove(TYPE type) {
        errors.remove(type);
    }

    /**
     * Summarises a throwable as its class name, its message ("null" when absent) and its top stack
     * frame; the frame key is added only when a trace exists.
     */
    public static JSONObject catchErr(Throwable e) {
        JSONObject json = new JSONObject();
        try {
            json.put("err", e.getClass().getName());
            json.put("msg", String.valueOf(e.getMessage()));
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length > 0) {
                json.put("at", trace[0].toString());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * 当前错误类型的编号(从1开始), 逗号分隔
     */
    public static String getErrorCode() {
        StringBuilder sb = new StringBuilder();
        for (TYPE type : errors.keySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Codes are the ordinal plus one, e.g. ERROR_PROFILE_DELAY and ERROR_JSONERROR present
            // give "2,5".
            sb.append(type.ordinal() + 1);
        }
        return sb.toString();
    }

    public static String getErrorMsg() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<TYPE, String> entry : errors.entrySet()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            // One line per entry in the form NAME:message, e.g. ERROR_SHORT_INTERVAL:too soon.
            sb.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return sb.toString();
    }
}
