package app.cupid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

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
        createNotificationChannels(context);
        // 组件(服务信息, 长连接)每个进程只装一次: ServiceManager 不接受重复注册
        if (ComponentInstaller.getInstance().components.isEmpty()) {
            ComponentInstaller.getInstance().installFromAssets(context, "components.json");
        }
        FlutterEngineManager.getInstance().createEngine(context);
        Tracer.endCurrentEvent();
    }

    /**
     * NotificationPlugin 发送通知所用的渠道：音视频通话与消息，小米机型用 high_custom_3 / high_custom_1
     */
    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("LXVideoCall", "音视频通话", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("LXMsgArrive", "消息通知", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("high_custom_3", "音视频通话", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("high_custom_1", "消息通知", NotificationManager.IMPORTANCE_HIGH));
    }
}
