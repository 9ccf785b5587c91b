/*
 * Sets the badge count through a content provider call that passes package, launcher class and
 * count. It reuses DefaultBadgeProvider's lookup of the launcher activity.
 */
package app.plugins.badge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * The Huawei launcher, which takes the badge through its settings provider.
 */
public class LauncherBadgeProvider implements BadgeProvider {

    @Override
    public boolean setBadgeCount(Context context, int count) {
        ComponentName component = DefaultBadgeProvider.launcherComponent(context);
        if (component == null) {
            return false;
        }
        try {
            Bundle extras = new Bundle();
            extras.putString("package", component.getPackageName());
            extras.putString("class", component.getClassName());
            extras.putInt("badgenumber", count);
            // Invokes the change_badge method on the launcher's settings provider; any exception,
            // such as a missing provider, makes the method return false.
            context.getContentResolver().call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge",
                    null,
                    extras
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public List<String> getLauncherPackages() {
        // Only one launcher package maps to this provider.
        return Collections.singletonList("com.huawei.android.launcher");
    }
}
