// Stand-in for the Shuzilm vendor device-id service (SDK and its server). It answers from this
// device: smid and oaid are derived from ANDROID_ID and the build, on a worker thread, through the
// listener; before init it answers null.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class IdService {
    public interface IdListener {
        void onResult(String id);
    }

    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The smid, a device id of 32 hex digits; channel is the app's install channel. */
    public static void querySmid(Context context, String channel, IdListener listener) {
        answer(listener, false);
    }

    /** The device's oaid, in UUID form. */
    public static void queryOaid(Context context, IdListener listener) {
        answer(listener, true);
    }

    private static void answer(final IdListener listener, final boolean oaid) {
        final Context context = appContext;
        new Thread(() -> {
            if (context == null) {
                listener.onResult(null);
                return;
            }
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
            listener.onResult(oaid ? UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString() : sha256Hex(device).substring(0, 32));
        }, "shuzilm-id").start();
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
