/*
 * Subclasses supply only readId. refresh stores its result in value, which getDeviceId returns and
 * isEnabled tests for emptiness. Version and package name are always null.
 */
package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 在本机读取一个设备id的来源：refresh 读一次并回调，读到非空值即为可用
 */
public abstract class LocalIdFetcher extends AbstractInfoCollector {
    public String value;

    public LocalIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    /** 读取该来源的id，没有时返回null */
    protected abstract String readId() throws Exception;

    @Override
    public void refresh() {
        try {
            // If readId throws, value keeps its previous content and the error goes to addError.
            // The callback still fires afterwards, so a listener hears about every refresh,
            // whether it succeeded or failed.
            value = readId();
        } catch (Exception e) {
            addError(e);
        }
        if (callback != null) {
            callback.onCollected(this);
        }
    }

    @Override
    public String getDeviceId() {
        return value;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(value);
    }

    @Override
    public String getPackageName() {
        return null;
    }
}
