/*
 * Holds process-wide environment and screen-size flags as static fields, filled by init and read
 * through isTestEnv. The static block starts isUsingTestEnv as true, and init replaces it with the
 * plugin's value only when allowTestEnv is set, so allowTestEnv must be assigned before init for
 * that lookup to happen.
 */
package app.cupid;

import android.content.Context;
import android.util.Log;

import app.install.util.ScreenSize;

import com.quavatro.ingkee.base.utils.io.PreferenceStore;

import io.flutter.plugins.UserInfoPlugin;

public class CupidConfig {
    public static boolean allowTestEnv;
    public static boolean isUsingTestEnv;

    static {
        // the stored value is not read here; the default is always true
        PreferenceStore.ofBoolean("key_is_test_env", true);
        isUsingTestEnv = true;
    }

    /**
     * Both stay 0 until init runs.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void init(Context context) {
        if (allowTestEnv) {
            isUsingTestEnv = UserInfoPlugin.getIsTestEnv(context);
        } else {
            isUsingTestEnv = false;
        }
        screenWidth = ScreenSize.getScreenWidth(context);
        screenHeight = ScreenSize.getScreenHeight(context);
        Log.e("cupid:CupidConfig","screenWidth===" + screenWidth + "====screenHeight=====" + screenHeight);
        Log.i("cupid:CupidConfig", "init: isUsingTestEnv:" + isUsingTestEnv);
    }

    /**
     * Returns false whenever allowTestEnv is false, even if isUsingTestEnv still holds the static
     * default of true.
     */
    public static boolean isTestEnv() {
        Log.i("cupid:CupidConfig", "init: isUsingTestEnv:" + isUsingTestEnv);
        if (allowTestEnv) {
            return isUsingTestEnv;
        } else {
            return false;
        }
    }
}
