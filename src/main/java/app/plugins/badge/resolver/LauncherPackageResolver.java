/*
 * Asks the package manager which activity handles the home intent by default and returns its
 * package name. MATCH_DEFAULT_ONLY limits the answer to activities that accept the default
 * category.
 */
package app.plugins.badge.resolver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Finds the package of the default home launcher.
 */
public class LauncherPackageResolver {

    /**
     * Null when no home activity resolves, or when the answer is the system chooser ("android"),
     * which means no default launcher is set.
     */
    public static String resolveLauncherPackage(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // A ResolveInfo without activityInfo also counts as unresolved.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }
}
