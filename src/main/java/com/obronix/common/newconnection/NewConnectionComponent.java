/*
 * Plugin lifecycle hook that, before the application is created, registers NewConnServiceImpl as
 * the NewConnectionService in ServiceManager. Other modules then obtain the connection service
 * through ServiceManager. The remaining lifecycle callbacks only forward this component to the
 * matching PluginHooks method.
 */
package com.obronix.common.newconnection;

import app.tracking.plugin.lifecycle.PluginHooks;
import app.tracking.plugin.lifecycle.PluginLifecycle;
import app.tracking.plugin.provider.LazyProviders;
import app.tracking.plugin.provider.Provider;
import app.tracking.plugin.service.ServiceManager;

import android.app.Application;

import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newconnection.impl.NewConnServiceImpl;

/**
 * 注册长连接服务 NewConnectionService
 */
public class NewConnectionComponent implements PluginLifecycle {

    @Override
    public void beforeAppCreate(Application app) {
        // LazyProviders.lazy defers calling getImpl, so the implementation is not constructed
        // during app startup but when the service is requested.
        ServiceManager.getInstance().registerService(NewConnectionService.class, LazyProviders.lazy(new Provider<NewConnectionService>() {
            @Override
            public NewConnectionService getImpl() {
                return new NewConnServiceImpl();
            }
        }));
    }

    @Override
    public void attachApplication(Application application) {
        PluginHooks.callAttachApplication(this, application);
    }

    @Override
    public void onCreate() {
        PluginHooks.callOnCreate(this);
    }

    @Override
    public void onPause() {
        PluginHooks.callOnPause(this);
    }

    @Override
    public void onDestroy() {
        PluginHooks.callOnDestroy(this);
    }
}
