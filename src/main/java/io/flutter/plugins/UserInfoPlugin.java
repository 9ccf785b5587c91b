/*
 * Keeps the user id and a few flags for native code, filled in from Dart over a method channel and
 * stored in the FlutterSharedPreferences file. One static preferences instance, created on first
 * need by createPrefsIfNeeded, is shared by every plugin instance and by the static getters. The
 * getters take a context so they also work before the plugin is attached. The uid is held both in
 * memory and in prefs, and reads prefer the copy in memory.
 */
package io.flutter.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UserInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String NAME = "com.talrivan.cupid/account";
    /**
     * Null until createPrefsIfNeeded runs; setIsTestEnv and the setUid branch of onMethodCall use
     * it without creating it first.
     */
    public static SharedPreferences preferences;
    public static final String SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
    /**
     * Empty until setUid; it is lost with the process, and getUid then reads the stored value.
     */
    public static String sUid = "";

    public MethodChannel channel;

    public static boolean isChinese(char c) {
        // Inclusive bounds; a single char is tested, so ideographs outside this range or stored as
        // surrogate pairs return false.
        return c >= 0x4E00 && c <= 0x9FBB;
    }

    public static boolean isAllChineseCharacter(String str) {
        // Null or empty gives false; otherwise every char must pass, so "中文" is true and "中a"
        // stops at 'a' with false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (char aChar : str.toCharArray()) {
            if (!isChinese(aChar)) {
                return false;
            }
        }

        return true;
    }

    public static void createPrefsIfNeeded(Context context) {
        if (preferences == null) {
            // The application context is used, so the static field holds no activity.
            preferences = context.getApplicationContext()
                    .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), NAME);
        channel.setMethodCallHandler(this);

        createPrefsIfNeeded(flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public static void registerWith(FlutterActivity activity) {
        if (activity.hasPlugin(NAME)) {
            return;
        }

        UserInfoPlugin userInfoPlugin = new UserInfoPlugin();
        final MethodChannel channel = new MethodChannel(activity.getFlutterView(), NAME);
        channel.setMethodCallHandler(userInfoPlugin);

        createPrefsIfNeeded(activity);


    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("setUid")) {
            String uid = call.argument("uid");
            if (uid != null) {
                setUid(uid);
                // A null uid is skipped, yet the call still answers success(null); commit writes
                // to disk synchronously.
                preferences.edit().putString("network_uid", uid).commit();
            }
        } else if (call.method.equals("isTestEnv")) {
            try {
                // A missing value cannot be unboxed for setIsTestEnv; the exception is logged and
                // the call still answers success(null).
                Boolean isTestEnv = call.argument("isTestEnv");
                setIsTestEnv(isTestEnv);
            } catch (Exception e) {
                Log.e("cupid:CupidConfig", e.getMessage());
            }
        } else if (call.method.equals("checkIsChineseCharacter")) {
            String content = call.argument("content");
            result.success(isAllChineseCharacter(content));
            // Returns early so this call is answered only once.
            return;
        }
        // setUid, isTestEnv and any unknown method all answer success(null); none of them gets
        // notImplemented.
        result.success(null);
    }

    public static String getUid(Context context) {
        // A non-empty value in memory wins; when it is "" (for example after a restart), the
        // stored "network_uid" is read, and that is "" if it was never saved.
        String uid = sUid;
        if (TextUtils.isEmpty(uid)) {
            createPrefsIfNeeded(context);
            uid = preferences.getString("network_uid", "");
        }
        return uid;
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    public static boolean isNetworkDebugEnable(Context context) {
        createPrefsIfNeeded(context);
        // The "flutter." prefix matches how the Flutter shared_preferences plugin names keys in
        // this same file, so Dart can set this value.
        return preferences.getBoolean("flutter.key_enable_network_debug", false);
    }

    public static void setIsTestEnv(boolean isTestEnv) {
        preferences.edit().putBoolean("key_is_test_env", isTestEnv).commit();
    }

    public static boolean getIsTestEnv(Context context) {
        createPrefsIfNeeded(context);
        // Reports true when the flag has never been stored.
        return preferences.getBoolean("key_is_test_env", true);
    }
}
