/*
 * Logs info and error messages through android.util.Log under the single tag FMAgent.
 */
package cn.zenbedex.android.shell.utils;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "FMAgent";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void err(String msg) {
        Log.e(TAG, msg);
    }
}
