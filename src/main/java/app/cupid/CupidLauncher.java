package app.cupid;

import android.content.Context;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.install.util.ComponentInstaller;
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
        // 组件(服务信息, 长连接)每个进程只装一次: ServiceManager 不接受重复注册
        if (ComponentInstaller.getInstance().components.isEmpty()) {
            ComponentInstaller.getInstance().installFromAssets(context, "components.json");
        }
        FlutterEngineManager.getInstance().createEngine(context);
        Tracer.endCurrentEvent();
    }
}
