/*
 * Tells the caller that a source has finished, passing that source.
 */
package cn.zenbedex.android.collector.service;

public interface CollectorCallback {
    void onCollected(InfoSource infoSource);
}
