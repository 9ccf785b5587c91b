/*
 * Triggers refreshes of the shared ServiceInfoManager: on a repeating 10-minute schedule started
 * at app start, and once more on each login and each logout, all through refresh().
 */
package com.obronix.common.serviceinfo;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

/**
 * 定义下层接口缓存刷新的策略
 */
public class RefreshStrategy {
    public final ServiceInfoManager serviceInfoManager;

    public RefreshStrategy(ServiceInfoManager serviceInfoManager) {
        this.serviceInfoManager = serviceInfoManager;
    }

    public void initOnAppStart() {
        // 每10分钟刷新一次
        RxExecutors.Computation.schedulePeriodically(serviceInfoManager::refresh, 0, 10, TimeUnit.MINUTES);
    }

    public void onLogin() {
        serviceInfoManager.refresh();
    }

    public void onLogout() {
        serviceInfoManager.refresh();
    }
}
