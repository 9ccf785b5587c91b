/*
 * Holds one shared PlatformPlugin reference and writes into private fields of Flutter's
 * PlatformPlugin through reflection. This lets an existing plugin be pointed at another activity
 * or channel. setPlatformPlugin and getPlatformPlugin only store and return the reference.
 * setActivity and setPlatformChannel work on the plugin passed in, not the stored one. The
 * reflected field names must exist in the Flutter engine in use; otherwise the exception is
 * printed and the method returns.
 */
package app.cupid.plugin.engine;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.platform.PlatformPlugin;

import java.lang.reflect.Field;

public class PlatformPluginAccessor {

    /**
     * Plain shared slot with no synchronization; null until setPlatformPlugin is called.
     */
    public PlatformPlugin platformPlugin;

    public PlatformPluginAccessor() {

    }

    public static PlatformPluginAccessor getInstance() {
        return PlatformPluginAccessor.PlatformPluginAccessorHolder.getInstance();
    }

    public static class PlatformPluginAccessorHolder {
        public static final PlatformPluginAccessor INSTANCE = new PlatformPluginAccessor();

        public static PlatformPluginAccessor getInstance() {
            return INSTANCE;
        }
    }

    public PlatformPlugin getPlatformPlugin() {
        return platformPlugin;
    }

    public void setPlatformPlugin(PlatformPlugin platformPlugin) {
        this.platformPlugin = platformPlugin;
    }

    /**
     * 通过反射为PlatformPlugin内部的activity变量赋值
     */
    public void setActivity(PlatformPlugin platformPlugin, Activity activity) {
        try {
            Field activityField = PlatformPlugin.class.getDeclaredField("activity");
            activityField.setAccessible(true);
            activityField.set(platformPlugin, activity);
            // Resetting accessibility affects only this Field object, not other lookups of the
            // same field.
            activityField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射为PlatformPlugin内部的platformChannel变量赋值
     */
    public void setPlatformChannel(PlatformPlugin platformPlugin, PlatformChannel platformChannel) {
        try {
            // The plugin's own message handler is installed on the new channel before the channel
            // replaces the plugin's field, so messages on the new channel reach the same handler.
            // If the later lookup fails, the channel keeps that handler but the plugin keeps its
            // old channel.
            Field mPlatformMessageHandlerField = PlatformPlugin.class.getDeclaredField("mPlatformMessageHandler");
            mPlatformMessageHandlerField.setAccessible(true);
            platformChannel
                    .setPlatformMessageHandler((PlatformChannel.PlatformMessageHandler) mPlatformMessageHandlerField.get(platformPlugin));
            mPlatformMessageHandlerField.setAccessible(false);

            Field platformChannelField = PlatformPlugin.class.getDeclaredField("platformChannel");
            platformChannelField.setAccessible(true);
            platformChannelField.set(platformPlugin, platformChannel);
            platformChannelField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
