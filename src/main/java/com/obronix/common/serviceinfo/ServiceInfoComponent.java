/*
 * Plugin lifecycle hook that wires up the service-info module. Before the app is created, it
 * registers a provider for ServiceInfoService, stores the application context and builds a
 * RefreshStrategy over the singleton manager. attachApplication then starts the periodic refresh,
 * and onEvent forwards login and logout events. beforeAppCreate must run before attachApplication
 * or onEvent, because both dereference refreshStrategy, which is null until then.
 */
package com.obronix.common.serviceinfo;

import app.tracking.plugin.lifecycle.PluginLifecycle;
import app.tracking.plugin.service.ServiceManager;
import app.tracking.plugin.provider.Provider;

import android.app.Application;
import android.content.Context;

import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.serviceinfo.impl.ServiceInfoServiceImpl;

public class ServiceInfoComponent implements PluginLifecycle {
    public RefreshStrategy refreshStrategy;

    @Override
    public void beforeAppCreate(Application app) {
        // getImpl builds a new ServiceInfoServiceImpl on every call to it.
        ServiceManager.getInstance().registerService(ServiceInfoService.class, new Provider<ServiceInfoService>() {
            @Override
            public ServiceInfoService getImpl() {
                return new ServiceInfoServiceImpl();
            }
        });

        // readAssets opens the built-in assets through this context, so it must be set before any
        // environment is selected.
        ServiceInfoContext.setAppContext(app);
        refreshStrategy = new RefreshStrategy(ServiceInfoManager.getInstance());
    }

    @Override
    public void attachApplication(Application application) {
        refreshStrategy.initOnAppStart();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Only "afterLogin" and "afterLogout" are handled; other ids are ignored.
     */
    public void onEvent(String id, Object... objects) {
        // Switching on a null id throws NullPointerException before any case is reached.
        switch (id) {
            case "afterLogin":
                refreshStrategy.onLogin();
                break;
            case "afterLogout":
                refreshStrategy.onLogout();
                break;
            default:
        }
    }

    public void attachBaseContext(Context base) {
    }
}
