package io.flutter.plugins;

import androidx.annotation.Keep;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * 注册 FlutterEngineManager 手动添加之外的插件；可重复调用，已注册的插件不再添加。
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
