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
     * PluginHooks has entry points for this, onCreate, onPause and onDestroy, but none for
     * beforeAppCreate or onResume.
     */
    void attachApplication(Application app);

    void onCreate();

    void onPause();

    /**
     * 应用回到前台时回调 (含第一个 Activity 启动时), 与 onPause 成对
     */
    default void onResume() {
    }

    void onDestroy();
}
