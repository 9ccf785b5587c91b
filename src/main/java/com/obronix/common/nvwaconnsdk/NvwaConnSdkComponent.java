/*
 * Registers a provider for NvwaConnService with the plugin ServiceManager before the application
 * is created, so later lookups of that interface are served by NvwaConnServiceImpl. The other
 * lifecycle callbacks pass this component to the matching PluginHooks call.
 */
package com.obronix.common.nvwaconnsdk;

import app.tracking.plugin.lifecycle.PluginHooks;
import app.tracking.plugin.lifecycle.PluginLifecycle;
import app.tracking.plugin.provider.Provider;
import app.tracking.plugin.service.ServiceManager;

import android.app.Application;
import android.content.Context;

import com.obronix.common.nvwaconnsdk.api.NvwaConnService;
import com.obronix.common.nvwaconnsdk.impl.NvwaConnServiceImpl;

public class NvwaConnSdkComponent implements PluginLifecycle {


    public void attachBaseContext(Context base) {

    }

    @Override
    public void beforeAppCreate(Application app) {
        // The anonymous Provider builds a new NvwaConnServiceImpl on each getImpl call; whether
        // the ServiceManager reuses that result is decided outside this code.
        ServiceManager.getInstance().registerService(NvwaConnService.class, new Provider <NvwaConnService>() {
            @Override
            public NvwaConnService getImpl() {
                return new NvwaConnServiceImpl();
            }
        });
    }

    @Override
    public void onCreate() {
        PluginHooks.callOnCreate(this);
    }

    @Override
    public void attachApplication(Application application) {
        PluginHooks.callAttachApplication(this, application);
    }

    @Override
    public void onDestroy() {
        PluginHooks.callOnDestroy(this);
    }


    @Override
    public void onPause() {
        PluginHooks.callOnPause(this);
    }
}
