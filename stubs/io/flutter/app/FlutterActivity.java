// Stand-in for Flutter's v1 FlutterActivity: a view that is its messenger, and the plugin keys it holds.
package io.flutter.app;

import android.app.Activity;

import io.flutter.view.FlutterView;

import java.util.HashSet;
import java.util.Set;

public class FlutterActivity extends Activity {
    private final FlutterView flutterView = new FlutterView();
    private final Set<String> plugins = new HashSet<>();

    public FlutterView getFlutterView() {
        return flutterView;
    }

    /** True when the key was already registered; registers it otherwise. */
    public boolean hasPlugin(String key) {
        // Also records the key; Flutter's own hasPlugin only checks it.
        return !plugins.add(key);
    }
}
