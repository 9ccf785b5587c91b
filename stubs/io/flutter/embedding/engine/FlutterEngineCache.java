// Stand-in for Flutter's FlutterEngineCache.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public synchronized FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    /**
     * Stores a null engine; Flutter's cache removes the id instead.
     */
    public synchronized void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }
}
