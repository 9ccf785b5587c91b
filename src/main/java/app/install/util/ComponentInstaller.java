/*
 * Loads plugin components and drives their lifecycle hooks. The components come either from a JSON
 * list of class names in an asset file or from a ready-made list. Each component's early setup
 * hooks run against the Application, and activity lifecycle callbacks then send onCreate, onResume
 * and onPause to them. All state lives on one shared instance reached through getInstance: the
 * components list, the initialized flag and the started-activity count. install must run before
 * the first activity is created, because those hooks fire only from the callbacks that install
 * registers.
 */
package app.install.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quavatro.ingkee.logger.IKLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.plugin.lifecycle.PluginLifecycle;

public class ComponentInstaller {
    /**
     * Set by the first onActivityCreated, so that onCreate reaches the components once for the
     * life of this instance rather than once per activity.
     */
    public boolean initialized;
    /**
     * Every component installed so far. install appends to it, so repeated installs add up, and
     * each lifecycle callback loops over the whole list.
     */
    public List<PluginLifecycle> components = new ArrayList<>();

    // Number of started activities; reaching zero means the app went to the background.
    public int activeCount;

    /**
     * INSTANCE is built when this holder class is first loaded, which the JVM does once, so
     * getInstance always returns the same object.
     */
    public static class InstanceHolder {
        public static final ComponentInstaller INSTANCE = new ComponentInstaller();

        public static ComponentInstaller getInstance() {
            return INSTANCE;
        }
    }

    public static ComponentInstaller getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Expects the asset to be a JSON array of objects, each with a "clazz" class name, and builds
     * each class through its public no-arg constructor. The full list is built before install
     * runs, so a read error, a missing key or an unknown class is logged and nothing is installed,
     * not a partial set.
     */
    public void installFromAssets(Context context, String path) {
        IKLog.i("IKComponentInstaller", "install: ");
        try (InputStream is = context.getAssets().open(path);BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators; JSON treats newlines only as whitespace, so
                // parsing is unaffected.
                stringBuilder.append(line);
            }
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            List<PluginLifecycle> components = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject componentInfo = jsonArray.getJSONObject(i);
                String clazz = componentInfo.getString("clazz");
                components.add((PluginLifecycle) Class.forName(clazz).newInstance());
            }
            install(context, components);
        } catch (IOException | ClassNotFoundException | IllegalAccessException | InstantiationException | JSONException exception) {
            IKLog.e("IKComponentInstaller", "install: exception,", Log.getStackTraceString(exception));
        }
    }

    /**
     * A null or empty list only logs an error. For each component, beforeAppCreate runs before
     * attachApplication, and then the component is recorded. Callbacks are registered after the
     * loop, so each call registers one more callbacks object.
     */
    public void install(Context context, List<PluginLifecycle> components) {
        if (components == null || components.isEmpty()) {
            Log.e("IKComponentInstaller", "install fail: components is null or empty");
            return;
        }
        IKLog.i("IKComponentInstaller", "install: start install component");
        // The context may be any Context; getApplicationContext gives the Application that the
        // hooks receive.
        Application application = (Application) context.getApplicationContext();
        for (PluginLifecycle component : components) {
            component.beforeAppCreate(application);
            component.attachApplication(application);
            this.components.add(component);
        }
        registerLifecycleCallbacks(application);
    }

    public final void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                IKLog.i("IKComponentInstaller", "onActivityCreated: ");
                // Only the first activity created sends onCreate; later activities just log.
                if (!initialized) {
                    initialized = true;
                    for (PluginLifecycle component : components) {
                        component.onCreate();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                IKLog.i("IKComponentInstaller", "onActivityStarted: ");
                // Example: A starts (count 0 to 1, onResume sent), B starts (1 to 2, nothing), A
                // stops (2 to 1, nothing), B stops (1 to 0, onPause sent).
                if (activeCount <= 0) {
                    for (PluginLifecycle component : components) {
                        component.onResume();
                    }
                }
                activeCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                IKLog.i("IKComponentInstaller", "onActivityResumed: ");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                IKLog.i("IKComponentInstaller", "onActivityPaused: ");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                IKLog.i("IKComponentInstaller", "onActivityStopped: ");
                // The count is decremented before the check, so the last activity to stop brings
                // it to zero and triggers onPause.
                activeCount--;
                if (activeCount <= 0) {
                    for (PluginLifecycle component : components) {
                        component.onPause();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                IKLog.i("IKComponentInstaller", "onActivitySaveInstanceState: ");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                IKLog.i("IKComponentInstaller", "onActivityDestroyed: ");
            }
        });
    }
}
