/*
 * Below API 23 the first test short-circuits to true, so Settings.canDrawOverlays is only called
 * on versions that have it.
 */
package base.system.device.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {
    /** 是否可以显示悬浮窗（Android 6.0 起需要用户授予悬浮窗权限） */
    public static boolean canShowFloat(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
