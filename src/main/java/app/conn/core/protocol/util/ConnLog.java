/*
 * Sends error logs and their throwable to IKLog, with the tag prefixed onto the message.
 */
package app.conn.core.protocol.util;

import com.quavatro.ingkee.logger.IKLog;

/**
 * 长连接日志
 */
public final class ConnLog {

    public static void error(String tag, String msg, Throwable tr) {
        IKLog.e(tr, tag + ": " + msg);
    }
}
