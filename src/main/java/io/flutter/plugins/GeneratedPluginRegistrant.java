/*
 * Attaches the app's Flutter plugins to a FlutterEngine. Plugins that implement the engine plugin
 * interface are added directly, each behind a has check by class. Plugins that expose only a
 * static registrar entry point are registered through a ShimPluginRegistry that wraps the same
 * engine and is keyed by the plugin's class-name string. @Keep stops the class from being removed
 * during code shrinking.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * 注册 FlutterEngineManager 手动添加之外的插件；可重复调用，已注册的插件不再添加。
 */
@Keep
public final class GeneratedPluginRegistrant {
    /**
     * Plugins are registered in statement order. The shim registry is created once, partway
     * through, and is reused for all three registrar-style plugins.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        if (!flutterEngine.getPlugins().has(plugin.beauty.BeautyPlugin.class)) {
            flutterEngine.getPlugins().add(new plugin.beauty.BeautyPlugin());
        }
        if (!flutterEngine.getPlugins().has(app.talrivan.ktv.videogift.VideoGiftPlugin.class)) {
            flutterEngine.getPlugins().add(new app.talrivan.ktv.videogift.VideoGiftPlugin());
        }
        if (!flutterEngine.getPlugins().has(app.ktv.plugin.KtvPlugin.class)) {
            flutterEngine.getPlugins().add(new app.ktv.plugin.KtvPlugin());
        }
        if (!flutterEngine.getPlugins().has(spine.texture.plugin.SpineTexturePlugin.class)) {
            flutterEngine.getPlugins().add(new spine.texture.plugin.SpineTexturePlugin());
        }
        if (!flutterEngine.getPlugins().has(beldarel.bridge.oaid.OaidPlugin.class)) {
            flutterEngine.getPlugins().add(new beldarel.bridge.oaid.OaidPlugin());
        }
        if (!flutterEngine.getPlugins().has(plugin.shuzilm.ShuzilmPlugin.class)) {
            flutterEngine.getPlugins().add(new plugin.shuzilm.ShuzilmPlugin());
        }
        // Adapts the engine for older plugins that register through a Registrar instead of being
        // added as engine plugin instances.
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        if (!flutterEngine.getPlugins().has(app.logger.LoggerPlugin.class)) {
            flutterEngine.getPlugins().add(new app.logger.LoggerPlugin());
        }
        if (!flutterEngine.getPlugins().has(app.plugins.networkdiagnose.NetworkDiagnosePlugin.class)) {
            flutterEngine.getPlugins().add(new app.plugins.networkdiagnose.NetworkDiagnosePlugin());
        }
        // Registrar-style plugins are registered by key string through the shim, not behind a has
        // check by class.
        app.flutter.http.NetworkPlugin.registerWith(shimPluginRegistry.registrarFor("app.flutter.http.NetworkPlugin"));
        app.tracking.analytics.TrackPlugin.registerWith(shimPluginRegistry.registrarFor("app.tracking.analytics.TrackPlugin"));
        if (!flutterEngine.getPlugins().has(app.faceverify.FaceVerifyPlugin.class)) {
            flutterEngine.getPlugins().add(new app.faceverify.FaceVerifyPlugin());
        }
        if (!flutterEngine.getPlugins().has(app.plugins.badge.BadgePlugin.class)) {
            flutterEngine.getPlugins().add(new app.plugins.badge.BadgePlugin());
        }
        plugin.vasdolly.VasDollyPlugin.register(shimPluginRegistry.registrarFor("plugin.vasdolly.VasDollyPlugin"));
    }
}
