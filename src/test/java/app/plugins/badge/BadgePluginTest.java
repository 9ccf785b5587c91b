package app.plugins.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import app.cupid.plugin.engine.FlutterEngineManager;

import com.talrivan.cupid.MyApplication;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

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
            shadowOf(getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
            super.onCreate();
        }
    }

    private static Object call(FlutterEngine engine, Map<String, Object> args) {
        final Object[] reply = new Object[1];
        engine.getDartExecutor().dartCall("com.talrivan.cupid/badge", "updateBadgeCount", args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        return reply[0];
    }

    @Test
    public void updateBadgeCountBroadcastsToTheHomeLauncher() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();

        assertEquals(false, call(engine, Map.of()));
        assertEquals(true, call(engine, Map.of("count", 5)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
