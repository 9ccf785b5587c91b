package app.tracking.plugin.lifecycle;

import android.app.Application;

/**
 * <p>
 * 插件周期回调
 * </p>
 **/
public interface PluginLifecycle {
    /**
     * 在{@link Application#onCreate()}前回调
     */
    void beforeAppCreate(Application application);

    /**
     * PluginHooks has entry points for this and the three below, but none for beforeAppCreate.
     */
    void attachApplication(Application app);

    void onCreate();

    void onPause();

    void onDestroy();
}
