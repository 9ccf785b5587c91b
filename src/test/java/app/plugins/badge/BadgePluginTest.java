/*
 * Starts the app on a device whose home intent resolves to a launcher registered before the
 * application's own start, then calls updateBadgeCount on the badge channel. Without a count the
 * call answers false. With count 5 it answers true, and the last broadcast carries the generic
 * badge action, the count and the expected package name.
 */
package app.plugins.badge;

import static com.talrivan.cupid.DartSide.args;
import static com.talrivan.cupid.DartSide.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.talrivan.cupid.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BadgePluginTest.WithHomeLauncher.class)
public class BadgePluginTest {

    /** The app, started on a device whose home launcher takes the generic badge broadcast. */
    public static class WithHomeLauncher extends MyApplication {
        @Override
        public void onCreate() {
            ResolveInfo home = new ResolveInfo();
            home.activityInfo = new ActivityInfo();
            home.activityInfo.packageName = "com.sec.android.app.launcher";
            home.activityInfo.name = "com.sec.android.app.launcher.Launcher";
            // This runs before super.onCreate, so anything the app resolves while starting already
            // sees this launcher.
            shadowOf(getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
            super.onCreate();
        }
    }

    @Test
    public void updateBadgeCountBroadcastsToTheHomeLauncher() {
        // Called with an empty argument map, the call answers false.
        assertEquals(false, call("com.talrivan.cupid/badge", "updateBadgeCount", args()));
        assertEquals(true, call("com.talrivan.cupid/badge", "updateBadgeCount", args("count", 5)));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Takes the last broadcast, because the app may send others while it starts.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals("com.talrivan.destiny", badge.getStringExtra("badge_count_package_name"));
    }
}
