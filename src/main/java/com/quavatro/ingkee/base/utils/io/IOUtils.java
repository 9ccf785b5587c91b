/*
 * Closes a possibly null Closeable and swallows any exception from close, for cleanup paths that
 * must not fail.
 */
package com.quavatro.ingkee.base.utils.io;

import java.io.Closeable;

public final class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
