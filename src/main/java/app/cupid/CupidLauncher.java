package app.cupid;

import android.content.Context;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.install.util.Tracer;

import com.quavatro.ingkee.base.utils.GlobalContext;

/**
 * 主进程启动：配置、Flutter 引擎及其插件
 */
public class CupidLauncher {

    public static void onAppCreate() {
        Tracer.beginEvent("CupidLauncher:onAppCreate");
        Context context = GlobalContext.getAppContext();
        CupidConfig.init(context);
        FlutterEngineManager.getInstance().createEngine(context);
        Tracer.endCurrentEvent();
    }
}
