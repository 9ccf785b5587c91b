/*
 * Sets the app icon's badge count by sending one broadcast that names the launcher activity.
 * launcherComponent is also used by LauncherBadgeProvider to find that activity.
 */
package app.plugins.badge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Launchers that take the generic badge broadcast, which names the app by package and launcher
 * activity class.
 */
public class DefaultBadgeProvider implements BadgeProvider {

    /** The app's launcher activity, which the badge names; null when the app has none. */
    static ComponentName launcherComponent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launchIntent == null ? null : launchIntent.getComponent();
    }

    @Override
    public boolean setBadgeCount(Context context, int count) {
        ComponentName component = launcherComponent(context);
        // Without a launcher activity there is no icon to badge.
        if (component == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The count is passed on unchanged, and zero is sent like any other value.
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
        return true;
    }

    @Override
    public List<String> getLauncherPackages() {
        // The fixed set of launcher packages this provider is meant for.
        return Arrays.asList("com.sec.android.app.launcher", "com.sec.android.app.twlauncher",
                "com.lge.launcher2", "com.lge.launcher3");
    }
}
