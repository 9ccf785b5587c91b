/*
 * Reads device platform details. getMarketTrackId reads an id for this package from a content
 * provider. getSystemProperty reads a system property through reflection, falls back to a shell
 * getprop call, and caches the result by name. isEmuiVersionAboveFour builds on getSystemProperty
 * and compares the first number in the property value with 4.
 */
package app.install.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.GlobalContext;
import com.quavatro.ingkee.base.utils.io.IOUtils;
import com.quavatro.ingkee.logger.recorder.IKLogRecorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformUtil {

    public static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)");

    /**
     * Name-to-value cache filled by getSystemProperty. Empty and null results are cached too, so a
     * property that reads empty once is never read again.
     */
    public static Map<String, String> propertyCache = new HashMap<>();

    public static String getMarketTrackId() {
        String packageName = GlobalContext.getPackageName();
        Uri marketTrackProvider = Uri.parse("content://com.huawei.appmarket.commondata/item/3");
        ContentResolver contentResolver = GlobalContext.getContentResolver();
        String marketTrackId = null;
        Cursor cursor = null;
        try {
            // The package name is passed as the selection argument, and only column 0 of the first
            // row is read. An empty cursor makes getString throw, which the catch turns into a
            // null return.
            cursor = contentResolver.query(marketTrackProvider, null, packageName, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                marketTrackId = cursor.getString(0);
            }
        } catch (Exception e) {
            IKLogRecorder.e("HuaweiPlatformUtil", "getMarketTrackId fail", e);
        } finally {
            if (cursor != null) {
                IOUtils.closeQuietly(cursor);
            }
        }
        return marketTrackId;
    }

    public static boolean isEmuiVersionAboveFour() {
        String emuiVersion = PlatformUtil.getSystemProperty("ro.build.version.emui");

        if (TextUtils.isEmpty(emuiVersion)) {
            return false;
        }

        try {
            Matcher matcher = VERSION_PATTERN.matcher(emuiVersion);
            // Only the first run of digits counts: "4.1" gives 4 and false, "10.0" gives 10 and
            // true. A value with no digits returns true, and a digit run too long for an int
            // throws and falls through to false.
            return !matcher.find() || (Integer.parseInt(matcher.group(1)) > 4);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getSystemPropertyShell(String name) {
        String propertyValue = null;

        BufferedReader bufferedReader = null;
        try {
            // Waits for getprop to exit before reading and keeps only its first output line. The
            // result is null if getprop printed nothing, and an empty string on failure.
            Process process = Runtime.getRuntime().exec("getprop " + name);

            process.waitFor();

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            propertyValue = bufferedReader.readLine();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return "";
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }

        return propertyValue;
    }

    public static String getSystemPropertyReflect(String name) {
        String propertyValue = "";

        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);

            // Calls SystemProperties.get with an empty default, so an unset property and a failed
            // lookup both come back as an empty string.
            propertyValue = (String) method.invoke(null, name, "");
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return propertyValue;
    }

    public static String getSystemProperty(String name) {
        if (propertyCache.containsKey(name)) {
            return propertyCache.get(name);
        }

        // Reflection is tried first; only an empty result falls back to the slower shell process.
        String propertyValue = PlatformUtil.getSystemPropertyReflect(name);
        if (TextUtils.isEmpty(propertyValue)) {
            propertyValue = getSystemPropertyShell(name);
        }

        propertyCache.put(name, propertyValue);
        return propertyValue;
    }
}
