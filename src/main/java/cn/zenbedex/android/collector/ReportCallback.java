/*
 * Bridges a source's completion back to its collector. onCollected passes both the owning
 * InfoCollector and the finished InfoSource to the static InfoCollector.runCollect.
 */
package cn.zenbedex.android.collector;

import cn.zenbedex.android.collector.service.InfoSource;
import cn.zenbedex.android.deviceid.oaid.ServiceCallback;

/**
 * 来源采集完成后交回InfoCollector记录
 */
public class ReportCallback implements ServiceCallback {
    public final InfoCollector owner;

    public ReportCallback(InfoCollector owner) {
        this.owner = owner;
    }

    @Override
    public void onCollected(InfoSource infoSource) {
        InfoCollector.runCollect(owner, infoSource);
    }
}
