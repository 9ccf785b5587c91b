// Stand-in for Flutter's ShimPluginRegistry: v1 plugins get a Registrar over a v2 engine.
package io.flutter.embedding.engine.plugins.shim;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
        engine.getPlugins().add(new ShimRegistrarAggregate());
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        // No key check: Flutter's registrarFor throws on a reused key, and its aggregate hands the
        // activity to the registrars; this one is empty.
        final Context context = engine.getPlugins().applicationContext();
        return new PluginRegistry.Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor();
            }

            @Override
            public Context context() {
                return context;
            }
        };
    }

    public static class ShimRegistrarAggregate implements FlutterPlugin {
        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
        }
    }
}
