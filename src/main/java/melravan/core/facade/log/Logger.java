/*
 * Static helpers that send warn, info and error messages to IKLog under the fixed tag "MelraVan";
 * one error variant can throw instead.
 */
package melravan.core.facade.log;

import com.quavatro.ingkee.logger.IKLog;

public class Logger {

    public static void warn(String msg) {
        IKLog.w("MelraVan", msg);
    }

    public static void error(String msg, boolean throwEx) {
        error(msg, throwEx, null);
    }

    public static void error(String msg, boolean throwEx, Throwable ex) {
        // When throwEx is true the message is thrown as a RuntimeException and nothing is logged;
        // otherwise the cause is appended using its toString text, not its stack trace.
        if (throwEx) {
            if (ex == null) {
                throw new RuntimeException(msg);
            } else {
                throw new RuntimeException(msg, ex);
            }
        }
        IKLog.e("MelraVan", msg + (ex == null ? "" : ("\n" + ex.toString())));
    }

    public static void error(String msg) {
        IKLog.e("MelraVan", msg);
    }

    public static void info(String msg) {
        IKLog.i("MelraVan", msg);
    }

}
