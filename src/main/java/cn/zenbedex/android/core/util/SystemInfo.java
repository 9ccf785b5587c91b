/*
 * Reads Android system properties by reflection on android.os.SystemProperties, and returns an
 * empty string when the property is absent or the lookup fails.
 */
package cn.zenbedex.android.core.util;

import java.lang.reflect.Method;

public class SystemInfo {

    /**
     * 读取系统属性, 读不到时返回""
     */
    public static String get(String prop) {
        try {
            // The method is looked up again on every call.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, prop, "");
        } catch (Throwable e) {
            return "";
        }
    }
}
