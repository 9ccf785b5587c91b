// Stand-in for Flutter's ActivityPluginBinding.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    /** A HiddenLifecycleReference, as in the real embedding. */
    Object getLifecycle();

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);
}
