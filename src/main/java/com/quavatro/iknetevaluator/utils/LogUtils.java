/*
 * Logs under the evaluator's tag. d consults IkNetQualityEvaluator.isDebug on every call, so
 * switching debug on or off takes effect at once.
 */
package com.quavatro.iknetevaluator.utils;

import android.util.Log;

import com.quavatro.iknetevaluator.IkNetQualityEvaluator;

/**
 * 调试日志，仅在isDebug时输出d，w/e总是输出
 */
public class LogUtils {

    public static void d(String msg) {
        if (IkNetQualityEvaluator.getInstance().isDebug()) {
            Log.d(IkNetQualityEvaluator.TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(IkNetQualityEvaluator.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(IkNetQualityEvaluator.TAG, msg);
    }
}
