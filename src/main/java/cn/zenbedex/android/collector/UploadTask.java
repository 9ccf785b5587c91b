/*
 * Refreshes one InfoSource when run on a pool thread. Any Exception from refresh is swallowed, so
 * one failing source does not end the worker's task with an exception.
 */
package cn.zenbedex.android.collector;

import cn.zenbedex.android.collector.service.InfoSource;

/**
 * 在线程池中刷新一个来源
 */
public class UploadTask implements Runnable {
    public final InfoCollector owner;
    public final InfoSource source;

    public UploadTask(InfoCollector owner, InfoSource source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.refresh();
        } catch (Exception e) {
        }
    }
}
