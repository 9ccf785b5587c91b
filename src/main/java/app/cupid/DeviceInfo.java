/*
 * Gathers device and app identifiers (channel, version tag, uid, a hex form of ANDROID_ID, and
 * externally supplied smid and oaid) behind one shared instance from getInstance. The channel is
 * looked up lazily and cached in its field, while smid and oaid stay empty strings until their
 * setters are called.
 */
package app.cupid;

import app.channel.reader.helper.ChannelInfo;

import app.install.util.HexEncoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.plugins.UserInfoPlugin;

public class DeviceInfo {
    public String smid = "";
    public String oaid = "";
    public String channel = "";

    /**
     * Caches the first non-empty channel, so ChannelInfo is queried only while the field is empty;
     * once the fallback has been stored it is kept and no later lookup happens.
     */
    public String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelInfo.getChannel(context);
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "TG000023322"; //兜底channel
        }
        Log.e("ShuziLmPlugin", "channel=" + channel);
        return channel;
    }

    /**
     * For versionName 2.3.1 this gives SAMPLEAPP2.3.1_Android; if the package cannot be found, the
     * tag falls back to version 1.0.0.
     */
    public String buildVersionTag(Context context) {
        String versionTag = "";
        try {
            versionTag = "SAMPLEAPP" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "_Android";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionTag = "SAMPLEAPP1.0.0_Android";
        }
        return versionTag;
    }

    public String getUid(Context context) {

        return UserInfoPlugin.getUid(context);
    }


    /**
     * Returns an empty string when the system has no ANDROID_ID, and otherwise whatever
     * HexEncoder.toReversedHex produces for it.
     */
    public String getReversedHexAndroidId(Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String reversedHexAndroidId = "";
        if (androidId != null) {
            reversedHexAndroidId = HexEncoder.toReversedHex(androidId);
        }
        return reversedHexAndroidId;
    }

    public String getSmid() {
        Log.e("ShuziLmPlugin", "smid=" + smid);
        return smid;
    }

    public String getOaid() {
        Log.e("ShuziLmPlugin", "oaid=" + oaid);
        return oaid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }


    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder's static field is created on first access to InstanceHolder; the public
     * constructor still allows separate instances that do not share its fields.
     */
    public static final class InstanceHolder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();
        public static DeviceInfo getInstance() {
            return INSTANCE;
        }
    }
}
