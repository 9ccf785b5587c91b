package melravan.facade;

import android.app.Application;
import android.content.Context;

import com.quavatro.ingkee.atom.AtomManager;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.netease.mobsec.WatchManConf;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Static defaults for each RiskHost method, and every method ignores its host argument.
 * getApplication needs AtomManager to already hold a context and returns that context's
 * application context. getTokenUrl wraps any lookup failure in IllegalStateException.
 * getWatchManConf turns off APK collection, getScheduler creates a new single-thread scheduler on
 * every call, and isEnabled always returns false.
 */
public final class RiskFactory {
    public static Application getApplication(RiskHost host) {
        Context context = AtomManager.getInstance().getContext();
        if (context == null) throw new IllegalStateException("Must initial MelraVan after ikatom, if you use default config.");
        return (Application) context.getApplicationContext();
    }

    public static WatchManConf getWatchManConf(RiskHost host) {
        WatchManConf watchManConf = new WatchManConf();
        watchManConf.setCollectApk(false);
        return watchManConf;
    }

    public static String getTokenUrl(RiskHost host) {
        try {
            return ServiceInfoManager.getInstance().getUrl("RISK_SDK_SWITCH");
        } catch (Exception e) {
            throw new IllegalStateException("您的项目未集成ikserviceinfo基础库无法使用默认设置, 请复写该方法手动传入TokenUrl (若您的项目有自己的ServiceInfo库请仿照默认的代码示例进行实现)", e);
        }
    }

    public static ScheduledExecutorService getScheduler(RiskHost host) {
        return Executors.newSingleThreadScheduledExecutor();
    }

    public static boolean isEnabled(RiskHost host) {
        return false;
    }
}
