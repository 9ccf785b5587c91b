/*
 * Logs a formatted warning under ServiceInfoManager's tag only when the condition is true;
 * otherwise nothing is formatted.
 */
package com.obronix.common.serviceinfo;

import com.quavatro.ingkee.logger.IKLog;

public class Contract {

    public static void warnIf(boolean condition, String format, Object... args) {
        if (condition) {
            IKLog.w(ServiceInfoManager.TAG, String.format(format, args));
        }
    }
}
