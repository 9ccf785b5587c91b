/*
 * Two independent checks: whether the OS itself has the overlay runtime permission, and whether
 * this app's targetSdkVersion, read through the GlobalContext application context, puts it under
 * that permission.
 */
package base.system.device.permission.check;

import android.os.Build;

import com.quavatro.ingkee.base.utils.GlobalContext;

/**
 * 悬浮窗权限检查的开关
 */
public final class FloatPermissionCheck {
    /** 系统有悬浮窗运行时权限（Android 6.0 起） */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 本应用受运行时权限约束（targetSdkVersion 为 6.0 及以上） */
    public static boolean isEnabled() {
        return GlobalContext.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
