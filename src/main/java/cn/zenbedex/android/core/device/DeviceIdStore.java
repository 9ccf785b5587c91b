/*
 * Keeps one device identifier per process in a shared singleton, looking it up in turn in shared
 * preferences, a file in the app's files directory, and a storage location handled by FileUtils.
 * getDeviceId fills the in-memory cachedValue from the first source that yields a non-empty value.
 * setCachedValue lets a caller supply it directly. saveAsync hands the instance to a
 * DeviceIdWriteTask on a new thread.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import cn.zenbedex.android.core.appscan.FileUtils;
import cn.zenbedex.android.core.appscan.SharedPrefs;

public class DeviceIdStore {

    public static final String PREF_KEY = decodeString("", 12);
    public static final String LEGACY_KEY = decodeString("", 87);
    public static final String FILE_NAME = decodeString("", 77);

    public static final DeviceIdStore INSTANCE = new DeviceIdStore();

    /**
     * Null until a lookup or setCachedValue succeeds; an empty value counts as missing, so later
     * getDeviceId calls retry the sources.
     */
    public String cachedValue = null;

    public static DeviceIdStore getInstance() {
        return INSTANCE;
    }

    /**
     * 依次从 Prefs、文件目录与存储中读取，结果缓存在内存中。
     */
    public String getDeviceId(Context context) {
        // Returns null without a context, even when a value is already cached.
        if (context == null) {
            return null;
        }

        // 1. Prefs
        if (TextUtils.isEmpty(cachedValue)) {
            // Each step runs only while the cache is still empty, so the first source that yields
            // a value skips the rest.
            cachedValue = readFromPrefs(context);
        }

        // 2. 文件目录
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = readFromFilesDir(context);
        }

        // 3. 存储
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = readFromStorage(context);
        }

        return cachedValue;
    }

    /**
     * 异步写入缓存值
     */
    public void saveAsync(Context context) {
        // No thread is started while nothing is cached.
        if (TextUtils.isEmpty(cachedValue)) {
            return;
        }

        Thread thread = new Thread(new DeviceIdWriteTask(this, context));

        thread.setName(decodeString("", 98));
        thread.start();
    }

    /**
     * 设置外部注入的值，空值忽略
     */
    public void setCachedValue(String value) {
        // Null or empty input keeps any existing cached value.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.cachedValue = value;
    }

    public static String getCachedValue(DeviceIdStore store) {
        return store.cachedValue;
    }

    /**
     * 从 Prefs 读取
     */
    public static String readFromPrefs(Context context) {
        String value = (String) SharedPrefs.getDefault(context, PREF_KEY, "");
        // An empty stored string, including the empty default for a missing key, becomes null so
        // the next source is tried.
        return TextUtils.isEmpty(value) ? null : value;
    }

    public static void savePrefValue(Context context, String value) {
        writePrefValue(context, value);
    }

    public static void writePrefValue(Context context, String value) {
        SharedPrefs.putString(context, PREF_KEY, value);
    }

    /**
     * 从 Files 目录读取
     */
    public static String readFromFilesDir(Context context) {
        // writeToFilesDir builds the same path, keeping reads and writes paired.
        File file = new File(context.getFilesDir().getAbsolutePath(), FILE_NAME);
        return FileUtils.readFileHead(file);
    }

    public static void saveFileValue(Context context, String value) {
        writeToFilesDir(context, value);
    }

    public static void writeToFilesDir(Context context, String value) {
        FileUtils.writeFile(new File(context.getFilesDir().getAbsolutePath(), FILE_NAME), value);
    }

    public static String readFromStorage(Context context) {
        // writeToStorage passes the same 0 argument to FileUtils.
        return FileUtils.readFromStorage(context, 0);
    }

    public static void saveStorageValue(Context context, String value) {
        writeToStorage(context, value);
    }

    public static void writeToStorage(Context context, String value) {
        FileUtils.writeToStorage(context, value, 0);
    }

    /**
     * 解码十六进制形式的混淆字符串，每个字节与前一字节及由 key 得出的掩码异或。
     */
    public static String decodeString(String str, int key) {
        try {
            // Each pair of characters becomes one byte, each character's position in the lookup
            // string giving four bits, high first; an odd trailing character is ignored.
            int byteCount = str.length() / 2;
            final char[] chars = str.toCharArray();
            byte[] bytes = new byte[byteCount];
            int charIndex = 0;
            for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
                bytes[byteIndex] = (byte) (("".indexOf(chars[charIndex]) << 4) | "".indexOf(chars[charIndex + 1]));
                charIndex += 2;
            }
            byte mask = (byte) (key ^ 74);
            int total = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 33);
            int index = 1;
            // Later bytes are XORed with the preceding still-encoded byte, so current is saved
            // before being overwritten.
            byte previous = bytes[0];
            while (index < total) {
                byte current = bytes[index];
                bytes[index] = (byte) (previous ^ bytes[index] ^ mask);
                index++;
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            // Any failure is printed and an empty string is returned instead of throwing.
            e.printStackTrace();
        }
        return "";
    }
}
