/*
 * Persists two boolean flags through PreferenceStore: whether the privacy policy was accepted
 * (default false) and whether this is the first launch (default true). It also decides from the
 * install channel whether the app came through an accepted channel. Each setter moves its flag
 * only one way, agreed to true and first startup to false, so nothing here can undo them.
 */
package app.install.util;

import app.channel.reader.helper.ChannelInfo;

import android.content.Context;
import android.text.TextUtils;

import app.cupid.CupidConfig;

import com.quavatro.ingkee.base.utils.io.PreferenceStore;

/**
 * @Description App Privacy Policy
 */
public class PrivacyPolicy {
    public static PreferenceStore.BooleanStore privacyAgreed
            = PreferenceStore.ofBoolean("duiyuan.privacy", false);

    public static PreferenceStore.BooleanStore firstStartup
            = PreferenceStore.ofBoolean("duiyuan.first_startup", true);

    public static boolean isPrivacyAgreed() {
        return privacyAgreed.get();
    }

    public static boolean isFirstStartup() {
        return firstStartup.get();
    }

    public static void clearFirstStartup() {
        firstStartup.set(false);
    }

    public static void setPrivacyAgreed() {
        privacyAgreed.set(true);
    }

    /**
     * An empty channel falls back to "TG000023322". That code appears only in the
     * CupidConfig.allowTestEnv list, so with the flag off a build with no channel returns false.
     * The two lists otherwise hold the same five codes, and matching is exact and case-sensitive.
     */
    public static boolean isAllowedChannel(Context context) {
        String channel = ChannelInfo.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "TG000023322";
        }

        if (CupidConfig.allowTestEnv) {
            return "TG000023326".equals(channel)
                    || "TG000023325".equals(channel)
                    || "TG000023324".equals(channel)
                    || "TG000023323".equals(channel)
                    || "TG000023320".equals(channel)
                    || "TG000023322".equals(channel);
        } else {
            return "TG000023326".equals(channel)
                    || "TG000023325".equals(channel)
                    || "TG000023324".equals(channel)
                    || "TG000023323".equals(channel)
                    || "TG000023320".equals(channel);
        }
    }

}
