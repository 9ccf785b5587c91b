// Stand-in for the support library's PermissionChecker, under its obfuscated name.
package QQQQOQO1QOOO.OQQ1Q1O11QQ.Q1QQOQ111OO;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for the support library's PermissionChecker (kept under its obfuscated package name):
 * PERMISSION_GRANTED (0) when this process holds the permission, else -1.
 */
public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = 0;

    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                ? PERMISSION_GRANTED : -1;
    }
}
