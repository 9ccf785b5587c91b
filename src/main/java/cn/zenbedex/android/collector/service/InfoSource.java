/*
 * Contract through which the collector refreshes each identifier source and reads its results.
 */
package cn.zenbedex.android.collector.service;

public interface InfoSource {
    void refresh();

    String getInfoSource();

    String getDeviceId();

    String getVersion();

    boolean isEnabled();

    String getPackageName();

    String getSummary();
}
