package cn.zenbedex.android.deviceid.oaid;

import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 绑定服务类来源的回调
 */
public interface ServiceCallback extends CollectorCallback {
}
