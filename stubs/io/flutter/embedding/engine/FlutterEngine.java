// Stand-in for Flutter's FlutterEngine: the messenger (DartExecutor), the plugin registry with its
// activity attachment, and a texture registry. It renders nothing.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;
    private final TextureRegistry textureRegistry = new TextureRegistry() {
        private final AtomicLong nextId = new AtomicLong();

        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextId.incrementAndGet();
            // Flutter's registry also registers each texture with the engine so that its frames
            // are composited; here the surface texture is only created.
            final SurfaceTexture texture = new SurfaceTexture((int) id);
            return new SurfaceTextureEntry() {
                @Override
                public SurfaceTexture surfaceTexture() {
                    return texture;
                }

                @Override
                public long id() {
                    return id;
                }

                @Override
                public void release() {
                    texture.release();
                }
            };
        }
    };

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins,
                         boolean waitForRestorationData) {
        // Only the context is used: Flutter's engine passes dartVmArgs to the VM and registers the
        // generated plugins when automaticallyRegisterPlugins is true.
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public TextureRegistry getTextureRegistry() {
        return textureRegistry;
    }

    /** The engine's plugins, attached to the engine when added and to the host activity while there is one. */
    public static class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;
        private Binding activityBinding;
        private boolean waitingForReattachment;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        @Override
        public void add(FlutterPlugin plugin) {
            Binding attached;
            synchronized (this) {
                if (plugins.containsKey(plugin.getClass())) {
                    return;
                }
                plugins.put(plugin.getClass(), plugin);
                attached = activityBinding;
            }
            // Only ActivityAware is served; Flutter's registry also attaches ServiceAware,
            // BroadcastReceiverAware and ContentProviderAware plugins to their hosts.
            plugin.onAttachedToEngine(binding);
            if (attached != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(attached);
            }
        }

        public Context applicationContext() {
            return binding.getApplicationContext();
        }

        @Override
        public synchronized boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        private synchronized List<FlutterPlugin> list() {
            return new ArrayList<>(plugins.values());
        }

        public void attachToActivity(Activity activity, Lifecycle lifecycle) {
            Binding binding = new Binding(activity, lifecycle);
            boolean reattach;
            synchronized (this) {
                // A binding still in place is replaced without onDetachedFromActivity; Flutter's
                // registry detaches from its current host before it attaches to a new one.
                activityBinding = binding;
                reattach = waitingForReattachment;
                waitingForReattachment = false;
            }
            for (FlutterPlugin plugin : list()) {
                if (!(plugin instanceof ActivityAware)) {
                    continue;
                }
                if (reattach) {
                    ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(binding);
                } else {
                    ((ActivityAware) plugin).onAttachedToActivity(binding);
                }
            }
        }

        /** As the real embedding does when the host is destroyed for a configuration change: the next attach is a reattach. */
        public void detachFromActivityForConfigChanges() {
            synchronized (this) {
                activityBinding = null;
                waitingForReattachment = true;
            }
            for (FlutterPlugin plugin : list()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
                }
            }
        }

        public void detachFromActivity() {
            synchronized (this) {
                activityBinding = null;
            }
            for (FlutterPlugin plugin : list()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }

        public void onNewIntent(Intent intent) {
            Binding binding;
            synchronized (this) {
                binding = activityBinding;
            }
            if (binding != null) {
                for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener : new ArrayList<>(binding.listeners)) {
                    if (listener.onNewIntent(intent)) {
                        return;
                    }
                }
            }
        }
    }

    private static class Binding implements ActivityPluginBinding {
        private final Activity activity;
        private final HiddenLifecycleReference lifecycle;
        private final List<io.flutter.plugin.common.PluginRegistry.NewIntentListener> listeners = new ArrayList<>();

        Binding(Activity activity, Lifecycle lifecycle) {
            this.activity = activity;
            this.lifecycle = new HiddenLifecycleReference(lifecycle);
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object getLifecycle() {
            return lifecycle;
        }

        @Override
        public void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            listeners.add(listener);
        }
    }
}
