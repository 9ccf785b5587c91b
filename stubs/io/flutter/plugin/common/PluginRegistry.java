// Stand-in for Flutter's v1 PluginRegistry types.
package io.flutter.plugin.common;

import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {

    /**
     * Declares only two of the methods of Flutter's Registrar.
     */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }

    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
