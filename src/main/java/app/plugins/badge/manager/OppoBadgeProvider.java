/*
 * Sets the app badge through a content-provider call, and declares the one launcher package that
 * makes BadgeManager choose it. The badge is sent only when a default launcher package resolves to
 * a non-empty name.
 */
package app.plugins.badge.manager;

import app.plugins.badge.resolver.LauncherPackageResolver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class OppoBadgeProvider implements BadgeProvider {

    @Override
    public boolean setBadgeCount(Context context, int badgeCount) {
        return trySetBadgeCount(context, badgeCount);
    }

    public final boolean trySetBadgeCount(Context context, int badgeCount) {
        try {
            String defaultLauncherPackage = LauncherPackageResolver.resolveLauncherPackage(context);
            if (TextUtils.isEmpty(defaultLauncherPackage)) {
                return false;
            }

            Bundle extras = new Bundle();
            // Counts above 99 are capped, so 150 is sent as 99; smaller and negative values pass
            // unchanged.
            extras.putInt("app_badge_count", Math.min(badgeCount, 99));
            context.getContentResolver()
                    .call(
                            Uri.parse("content://com.android.badge/badge"),
                            "setAppBadgeCount",
                            null,
                            extras
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // True means only that the call did not throw; the Bundle it returns is not checked.
        return true;

    }

    @Override
    public List<String> getLauncherPackages() {
        return Collections.singletonList("com.oppo.launcher");
    }
}
