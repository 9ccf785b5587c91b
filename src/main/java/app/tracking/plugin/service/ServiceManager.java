/*
 * Keeps a registry that maps a service class to its provider, reached through the INSTANCE
 * singleton. registerService accepts each class once, and getService looks up the provider and
 * calls getImpl on each request. isDebuggable reads the debuggable flag from the context set on
 * the public field.
 */
package app.tracking.plugin.service;

import app.tracking.plugin.provider.Provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.wellara.core.framework.IKFrameworkException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 服务管理器，快速获取插件服务
 * </p>
 **/
public final class ServiceManager {
    public static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public ServiceManager() {
        services = new ConcurrentHashMap<>();
        debuggable = null;
    }

    public Context context;

    public volatile Map<Class<?>, Provider<?>> services;

    public Boolean debuggable;

    /**
     * 当前是否是debug
     *
     * @return
     */
    public boolean isDebuggable() {
        // Until context is set and returns ApplicationInfo, the result is false and nothing is
        // cached, so a later call can still compute the flag.
        if (debuggable == null) {
            if (context != null) {
                ApplicationInfo info = context.getApplicationInfo();
                if (info != null) {
                    debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
                }
            }
        }
        return debuggable != null && debuggable;
    }

    /**
     * 获取服务
     *
     * @param clazz 服务注册点,如果未注册则会返回null
     * @return
     */
    public <S> S getService(Class<? extends S> clazz) {
        Provider<?> serviceProvider = services.get(clazz);
        if (serviceProvider == null) {
            return null;
        }
        // The cast is unchecked: the caller gets whatever the registered provider's getImpl
        // returns, and that may be null.
        return (S) serviceProvider.getImpl();
    }

    /**
     * 注册服务，同一个class只能注册一次
     *
     * @param clazz 服务的加载点
     */
    public <S> void registerService(Class<S> clazz, Provider<? extends S> serviceProvider) {
        // A second registration for the same class throws instead of replacing the first provider.
        if (services.containsKey(clazz)) {
            throw new IKFrameworkException("clazz has been register with registerService");
        }
        services.put(clazz, serviceProvider);
    }
}
