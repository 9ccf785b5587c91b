package melravan.facade;

import android.app.Application;

import com.netease.mobsec.WatchManConf;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 风控初始配置
 */
public interface RiskHost {

    /**
     * 风控是否开启
     * @return 是否开启
     */
    boolean isEnabled();

    /**
     * 获取当前上下文
     * @return Application
     */
    Application getApplication();

    /**
     * 风控采集配置
     * @return WatchManConf
     */
    WatchManConf getWatchManConf();

    /**
     * 风控采集线程池
     * @return ScheduledExecutorService
     */
    ScheduledExecutorService getScheduler();

    /**
     * 风控采集配置接口url
     * @return 获取配置的url
     */
    String getTokenUrl();
}
