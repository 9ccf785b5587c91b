/*
 * Compares Build.MANUFACTURER with "xiaomi", ignoring case.
 */
package com.quavatro.ikpush.utils;

import android.os.Build;

public final class BuildProps {
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
