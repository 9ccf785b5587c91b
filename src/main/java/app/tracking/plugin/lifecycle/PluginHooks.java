/*
 * Entry points for invoking plugin lifecycle callbacks; every method body is empty, so calls have
 * no effect on the plugin or application.
 */
package app.tracking.plugin.lifecycle;

import android.app.Application;

/**
 * <p>
 * 插件生命周期回调的触发入口，当前均为空实现
 * </p>
 **/
public final class PluginHooks {
    public static void callAttachApplication(PluginLifecycle plugin, Application application) {
    }

    public static void callOnCreate(PluginLifecycle plugin) {

    }

    public static void callOnDestroy(PluginLifecycle plugin) {

    }

    public static void callOnPause(PluginLifecycle plugin) {

    }
}
