/*
 * Checks the app's start under Robolectric. The application is MyApplication, it sets the global
 * context and starts ForegroundService. LauncherActivity finishes and forwards its deep link to
 * MainActivity. MainActivity runs on the engine from FlutterEngineManager, which runs Dart with
 * the listed plugins. Calls made as from Dart then read back the start's trace events and the
 * pending deep link.
 */
package com.talrivan.cupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.cupid.plugin.push.PushPlugin;

import com.quavatro.ingkee.base.utils.GlobalContext;
import com.talrivan.cupid.push.ForegroundService;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.CommonPlugin;
import io.flutter.plugins.DevicePlugin;
import io.flutter.plugins.HostLifeCyclePlugin;
import io.flutter.plugins.HuaweiMarketChannelPlugin;
import io.flutter.plugins.HumeFlutterPlugin;
import io.flutter.plugins.NotificationPlugin;
import io.flutter.plugins.TracePlugin;
import io.flutter.plugins.UserInfoPlugin;
import io.flutter.plugins.WebviewPlugin;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromLauncherWithEngineAndPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application named in the manifest, so this shows that the
        // manifest names MyApplication.
        assertTrue(app instanceof MyApplication);
        assertSame(app, GlobalContext.getAppContext());
        // getNextStartedService gives the first service the app started, which must be
        // ForegroundService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());

        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("cupidDeepLink", "route/x");
        // setup runs the activity from create through resume, and the launcher has finished itself
        // by the end.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The deep-link extra is copied onto the intent for MainActivity.
        assertEquals("route/x", next.getStringExtra("cupidDeepLink"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();
        // MainActivity does not make its own engine; it runs on the shared one from
        // FlutterEngineManager.
        assertSame(engine, main.getFlutterEngine());
        assertTrue(engine.getDartExecutor().isExecutingDart());
        Class<?>[] plugins = {HostLifeCyclePlugin.class, PushPlugin.class, TracePlugin.class, HumeFlutterPlugin.class,
                WebviewPlugin.class, UserInfoPlugin.class, NotificationPlugin.class, CommonPlugin.class,
                HuaweiMarketChannelPlugin.class, DevicePlugin.class};
        for (Class<?> plugin : plugins) {
            // The raw Class cast is needed because the array holds Class<?> while has expects a
            // plugin class type.
            assertTrue(plugin.getSimpleName(), engine.getPlugins().has((Class) plugin));
        }

        // The start's trace events reach Dart through the trace plugin.
        AtomicReference<Object> reply = new AtomicReference<>();
        // The main looper is idled next so the handler's reply can be delivered before it is read.
        engine.getDartExecutor().dartCall("com.talrivan.cupid/trace_plugin", "dumpTraceEvent", null, result(reply));
        shadowOf(Looper.getMainLooper()).idle();
        // The string form of the reply must contain the CupidLauncher:onAppCreate trace event
        // recorded during the start.
        assertTrue(String.valueOf(reply.get()), String.valueOf(reply.get()).contains("CupidLauncher:onAppCreate"));
        // The launch's deep link waits for Dart to ask.
        assertEquals("route/x", DartSide.call("com.talrivan.cupid/push", "getPushLinkData", null));
    }

    /**
     * Folds each result kind into one reference: the value, "error CODE" or "notImplemented".
     */
    static MethodChannel.Result result(AtomicReference<Object> reply) {
        return new MethodChannel.Result() {
            public void success(Object result) {
                reply.set(result);
            }

            public void error(String code, String message, Object details) {
                reply.set("error " + code);
            }

            public void notImplemented() {
                reply.set("notImplemented");
            }
        };
    }
}
