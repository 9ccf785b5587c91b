/*
 * Routes every level through log. log drops everything when LoggerConfig.showLog is false, picks
 * the tag and text from the arguments, appends any Throwable's stack trace and writes through
 * Log.println.
 */
package com.quavatro.ingkee.logger;

import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatException;

/**
 * 日志入口。两种写法：IKLog.i(tag, msg...) 以第一个参数为标签；
 * IKLog.i("text %s", args...) 第一个参数含格式符时按格式化输出，标签为 IKLog
 */
public final class IKLog {
    public static final String TAG = "IKLog";
    private static final LoggerConfig sConfig = new LoggerConfig();

    public static LoggerConfig getLoggerConfig() {
        return sConfig;
    }

    public static void d(String msg, Object... args) {
        log(Log.DEBUG, null, msg, args);
    }

    public static void i(String msg, Object... args) {
        log(Log.INFO, null, msg, args);
    }

    public static void w(String msg, Object... args) {
        log(Log.WARN, null, msg, args);
    }

    public static void w(Throwable tr, String msg, Object... args) {
        log(Log.WARN, tr, msg, args);
    }

    public static void e(String msg, Object... args) {
        log(Log.ERROR, null, msg, args);
    }

    public static void e(Throwable tr, String msg, Object... args) {
        log(Log.ERROR, tr, msg, args);
    }

    private static void log(int priority, Throwable tr, String msg, Object... args) {
        if (!sConfig.showLog) {
            return;
        }
        String tag = TAG;
        String text = msg;
        // Example: i("Net", "a", 1) logs "a 1" under tag Net. i("n=%d", 3) logs "n=3" under IKLog.
        // i("hi") logs "hi" under IKLog without formatting. A bad format such as i("%d", "x") logs
        // the raw format followed by the arguments.
        if (args != null && args.length > 0) {
            if (msg != null && msg.contains("%")) {
                try {
                    text = String.format(msg, args);
                } catch (IllegalFormatException e) {
                    text = msg + " " + TextUtils.join(" ", args);
                }
            } else {
                tag = msg;
                text = TextUtils.join(" ", args);
            }
        }
        if (tr != null) {
            text = text + "\n" + Log.getStackTraceString(tr);
        }
        // String.valueOf keeps a null message from reaching Log.println; it prints as "null".
        Log.println(priority, tag, String.valueOf(text));
    }

    public static class LoggerConfig {
        public boolean showLog = true;
    }
}
