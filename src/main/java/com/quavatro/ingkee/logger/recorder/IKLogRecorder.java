/*
 * Thin wrappers over android.util.Log that pass the tag through unchanged and turn a null message
 * into the text "null".
 */
package com.quavatro.ingkee.logger.recorder;

import android.util.Log;

/**
 * 记录到系统日志的日志入口，标签与消息原样写入
 */
public final class IKLogRecorder {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
