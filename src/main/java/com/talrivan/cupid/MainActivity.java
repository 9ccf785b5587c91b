/*
 * Hosts Flutter with the single engine kept by FlutterEngineManager, so the engine outlives this
 * Activity. The engine is created on first use and reused after that.
 */
package com.talrivan.cupid;

import android.content.Context;
import android.os.Bundle;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.install.util.Tracer;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Flutter 宿主页面，使用 FlutterEngineManager 创建并缓存的引擎
 */
public class MainActivity extends FlutterActivity {

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        FlutterEngineManager manager = FlutterEngineManager.getInstance();
        if (manager.getEngine() == null) {
            // The application context is passed so the shared engine holds no reference to this
            // Activity.
            manager.createEngine(context.getApplicationContext());
        }
        FlutterEngine engine = manager.getEngine();
        // Runs on every call, including when an existing engine is reused.
        manager.executeDartEntrypoint(engine);
        return engine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, which is where FlutterActivity obtains the engine from
        // provideFlutterEngine.
        Tracer.flushTimer();
    }
}
