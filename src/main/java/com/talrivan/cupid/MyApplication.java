/*
 * Application for a Flutter app that installs multidex as soon as the base context is attached.
 * All onCreate setup runs only in the main process, and secondary processes skip it. In order,
 * that setup stores the app in GlobalContext, calls CupidLauncher, registers a MemoryObserver,
 * then asks ForegroundServiceStarter to start the foreground service with empty title, content and
 * route.
 */
package com.talrivan.cupid;

import app.cupid.CupidLauncher;
import app.cupid.MemoryObserver;
import app.cupid.plugin.push.ForegroundServiceStarter;
import app.install.util.ProcessUtils;
import app.install.util.Tracer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.quavatro.ingkee.base.utils.GlobalContext;

import io.flutter.app.FlutterApplication;


public class MyApplication extends FlutterApplication {

    /**
     * 主进程初始化
     */
    public final void initInMainProcess() {
        String processName = ProcessUtils.getCurrentProcessName(this);
        String packageName = this.getPackageName();

        // The main process is named after the package, so a process named, for example,
        // "pkg:remote" does not match, and an empty name skips registration.
        if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && packageName.equals(processName)) {
            registerComponentCallbacks(new MemoryObserver());


        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by everything that
        // follows.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyApplication", "onCreate: ");
        if (ProcessUtils.isMainProcess(this.getApplicationContext())) {
            // The tracer event brackets the main-process setup so its duration is recorded as one
            // event.
            Tracer.beginEvent("MyApplication:onCreate");
            GlobalContext.setAppContext(this);
            GlobalContext.setApplication(this);
            CupidLauncher.onAppCreate();
            initInMainProcess();
            Tracer.endCurrentEvent();
            ForegroundServiceStarter.startForegroundService("", "", "");


        }
    }


}
