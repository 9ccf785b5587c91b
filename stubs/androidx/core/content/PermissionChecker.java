// Stand-in for androidx.core's PermissionChecker (an AAR), over the platform's calls.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for androidx.core's PermissionChecker: PERMISSION_GRANTED (0) when this process holds the
 * permission, else -1 (PERMISSION_DENIED).
 */
public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = 0;

    public static int checkSelfPermission(Context context, String permission) {
        // No app-op check, so never -2 (PERMISSION_DENIED_APP_OP) as androidx can answer.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                ? PERMISSION_GRANTED : -1;
    }
}
