/*
 * Picks one badge provider for the current home screen and forwards badge updates to it.
 * initBadger must run first: it tries the fixed list of provider classes against each installed
 * home activity and stores the first match, which updateBadgeCount then uses; with no match,
 * updateBadgeCount returns false.
 */
package app.plugins.badge.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class BadgeManager {

    /**
     * Order matters: the first class whose launcher list contains a home package wins.
     */
    public final List<Class<? extends BadgeProvider>> providerClasses = new LinkedList<>();
    public BadgeProvider activeProvider;


    public BadgeManager() {
        //添加new的Provider

        providerClasses.add(DefaultBadgeProvider.class);
        providerClasses.add(LauncherBadgeProvider.class);
        providerClasses.add(OppoBadgeProvider.class);
    }

    public static BadgeManager getInstance() {
        return BadgeManagerHolder.instance;
    }


    public void initBadger(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> homeActivities =
                context.getPackageManager().queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homeActivities) {
            String currentHomePackage = info.activityInfo.packageName;
            Log.i("BadgeManager", "initBadger: currentHomePackage = " + currentHomePackage);

            // Holds the last instance tried even when nothing matched, which is why the check is
            // repeated below.
            BadgeProvider provider = null;
            for (Class<? extends BadgeProvider> providerClass : providerClasses) {
                provider = null;
                try {
                    // A class that cannot be instantiated is skipped, leaving provider null.
                    provider = providerClass.newInstance();
                } catch (Exception ignore) {
                }
                if (provider != null && provider.getLauncherPackages().contains(currentHomePackage)) {
                    break;
                }
            }
            if (provider != null && provider.getLauncherPackages().contains(currentHomePackage)) {
                // The outer break lets the first home package with a matching provider decide;
                // without a match, activeProvider keeps its earlier value.
                activeProvider = provider;
                break;
            }
        }
    }

    public boolean updateBadgeCount(Context context, int count) {
        if (activeProvider == null) {
            return false;
        }

        return activeProvider.setBadgeCount(context, count);
    }

    public static class BadgeManagerHolder {
        public static final BadgeManager instance = new BadgeManager();
    }
}
