/*
 * Checks that ComponentInstaller forwards the application's lifecycle to every PluginLifecycle it
 * installs. The three start callbacks fire in order during install. After that, an activity's
 * resume, its pause and stop, and its start again arrive as onResume, onPause and onResume, so
 * going to the background and back shows up as foreground changes.
 */
package app.install.util;

import android.app.Activity;
import android.app.Application;

import app.tracking.plugin.lifecycle.PluginLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComponentInstallerTest {

    @Test
    public void foregroundResumesAndBackgroundPausesComponents() {
        List<String> calls = new ArrayList<>();
        new ComponentInstaller().install(RuntimeEnvironment.getApplication(), Collections.singletonList(new PluginLifecycle() {
            public void beforeAppCreate(Application app) {
                calls.add("beforeAppCreate");
            }

            public void attachApplication(Application app) {
                calls.add("attachApplication");
            }

            public void onCreate() {
                calls.add("onCreate");
            }

            public void onResume() {
                calls.add("onResume");
            }

            public void onPause() {
                calls.add("onPause");
            }

            public void onDestroy() {
                calls.add("onDestroy");
            }
        }));
        // pause followed by stop yields a single onPause, and the later start brings onResume
        // back. onDestroy never appears because the activity is not destroyed.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().start();
        assertEquals(Arrays.asList("beforeAppCreate", "attachApplication", "onCreate", "onResume", "onPause", "onResume"), calls);
    }
}
