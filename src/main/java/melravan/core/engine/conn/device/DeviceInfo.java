/*
 * Derives a stable numeric device id from ANDROID_ID, model and package name, so the same app on
 * the same device gets the same id on every launch.
 */
package melravan.core.engine.conn.device;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息: 由 ANDROID_ID 与机型算出长连接登录用的设备号 (32 位以内的正数)
 */
public class DeviceInfo {
    public final long deviceId;

    public DeviceInfo(Application application) {
        String seed = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MODEL + "|" + application.getPackageName();
        // Takes the high 64 bits of the name-based UUID and keeps the low 31, giving 0 to
        // 2147483647; a null ANDROID_ID becomes the text "null" and still yields an id.
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & 0x7fffffffL;
    }
}
