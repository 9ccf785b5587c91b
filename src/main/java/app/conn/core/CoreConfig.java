/*
 * Holds one process-wide volatile debug flag that any thread can read or write.
 */
package app.conn.core;

/**
 * 长连接核心配置
 */
public final class CoreConfig {
    public static volatile boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }
}
