/*
 * Keeps one FlutterEngine in FlutterEngineCache under a fixed key and registers this app's plugins
 * on it. createEngine builds the engine with automatic plugin registration turned off, caches it,
 * then calls registerPlugins. registerPlugins adds a fixed plugin set plus the generated
 * registrant on a pool thread while the caller blocks on engineReady for up to ten seconds.
 * executeDartEntrypoint starts the default Dart entrypoint once. getEngine returns whatever the
 * cache holds under the key, which is null before createEngine.
 */
package app.cupid.plugin.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugins.CommonPlugin;
import io.flutter.plugins.DevicePlugin;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.HuaweiMarketChannelPlugin;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FlutterEngineManager {
    /**
     * Pair used only by registerPlugins: the calling thread waits on engineReady and the pool task
     * signals it under the same lock.
     */
    public ReentrantLock engineLock = new ReentrantLock();
    public Condition engineReady = engineLock.newCondition();
    /**
     * Looked up by name so no compile-time reference is needed; it stays null when the class is
     * absent, and hasShimPlugin then reports false.
     */
    public static Class<? extends FlutterPlugin> shimRegistrarClass;

    static {
        try {
            shimRegistrarClass = (Class<? extends FlutterPlugin>) Class.forName("io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry$ShimRegistrarAggregate");
        } catch (ClassNotFoundException e) {
            Log.i("FlutterEngineManager", Log.getStackTraceString(e));
        }
    }

    public FlutterEngineManager() {

    }

    public static FlutterEngineManager getInstance() {
        return FlutterEngineManager.EngineManagerHolder.getInstance();
    }

    public static class EngineManagerHolder {
        public static final FlutterEngineManager INSTANCE = new FlutterEngineManager();

        public static FlutterEngineManager getInstance() {
            return INSTANCE;
        }
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get("com.talrivan.cupid_engine");
    }

    public void createEngine(Context context) {
        // Arguments are: no Dart VM args, automatic plugin registration off, and no waiting for
        // restoration data, so plugins come only from registerPlugins.
        FlutterEngine engine = new FlutterEngine(context, null, false, false);
        // Cached before registration starts, so getEngine already returns this engine while
        // plugins are still being added.
        FlutterEngineCache.getInstance().put("com.talrivan.cupid_engine", engine);
        registerPlugins(engine);
    }

    public void executeDartEntrypoint(FlutterEngine engine) {
        // A running engine ignores a second request here, so repeated calls start Dart only once.
        if (engine.getDartExecutor().isExecutingDart()) {
            return;
        }
        DartExecutor.DartEntrypoint entrypoint = DartExecutor.DartEntrypoint.createDefault();
        engine.getDartExecutor().executeDartEntrypoint(entrypoint);
    }

    public boolean hasShimPlugin(FlutterEngine engine) {
        if (shimRegistrarClass != null) {
            return engine.getPlugins().has(shimRegistrarClass);
        }
        return false;
    }

    public final void registerPlugins(FlutterEngine engine) {
        // Held from before the task starts until await releases it, so the task's signal cannot
        // come before the wait and be lost.
        engineLock.lock();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // 已注册过 HostLifeCyclePlugin 时，不再重复添加这些插件
            if (!engine.getPlugins().has(io.flutter.plugins.HostLifeCyclePlugin.class)) {
                engine.getPlugins().add(new io.flutter.plugins.HostLifeCyclePlugin());
                engine.getPlugins().add(new app.cupid.plugin.push.PushPlugin());
                engine.getPlugins().add(new io.flutter.plugins.TracePlugin());
                engine.getPlugins().add(new io.flutter.plugins.HumeFlutterPlugin());
                engine.getPlugins().add(new io.flutter.plugins.WebviewPlugin());
                engine.getPlugins().add(new io.flutter.plugins.UserInfoPlugin());
                engine.getPlugins().add(new io.flutter.plugins.NotificationPlugin());
                engine.getPlugins().add(new CommonPlugin());
                engine.getPlugins().add(new HuaweiMarketChannelPlugin());
                engine.getPlugins().add(new DevicePlugin());
            }
            // Runs on every call, even when the block above was skipped.
            GeneratedPluginRegistrant.registerWith(engine);
            try {
                engineLock.lock();
                engineReady.signalAll();
            } finally {
                engineLock.unlock();
            }
        });
        // 等待插件注册完成，最多 10 秒
        try {
            // await releases engineLock while waiting and takes it back before returning. Its
            // result is not checked, so after ten seconds the caller continues while the pool task
            // may still be adding plugins.
            engineReady.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            engineLock.unlock();
        }
    }
}
