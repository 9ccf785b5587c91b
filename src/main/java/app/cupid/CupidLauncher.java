package app.cupid;

import android.content.Context;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.flutter.http.NetworkPlugin;
import app.install.util.Tracer;

import com.quavatro.ingkee.base.utils.GlobalContext;
import com.quavatro.ingkee.file.upload.manager.UploadConfig;
import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.quavatro.ingkee.tracker.TrackerConfig;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * 主进程启动：配置、Flutter 引擎及其插件
 */
public class CupidLauncher {

    public static void onAppCreate() {
        Tracer.beginEvent("CupidLauncher:onAppCreate");
        Context context = GlobalContext.getAppContext();
        CupidConfig.init(context);
        OkHttpClientManager.getClient();
        NetworkPlugin.initUpload(context, new UploadConfig(System.getProperty("ikupload.url", "http://127.0.0.1/upload")));
        Trackers.getInstance().init(new TrackerConfig(context));
        FlutterEngineManager.getInstance().createEngine(context);
        Tracer.endCurrentEvent();
    }
}
