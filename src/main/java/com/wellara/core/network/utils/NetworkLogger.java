/*
 * Sends network-library debug messages to IKLog under one fixed tag, so they can be filtered
 * together.
 */
package com.wellara.core.network.utils;

import com.quavatro.ingkee.logger.IKLog;

/**
 * 网络库日志，写到 IKLog
 */
public final class NetworkLogger {
    public static final String TAG = "IKNetwork";

    public static void d(String msg) {
        IKLog.d(TAG, msg);
    }
}
