/*
 * Mutable settings read by RiskEngine.start and by the state registry. Only session is fixed by
 * the constructor; deviceInfo, connFactory and addressProvider are dereferenced by start without
 * checks, so they must be set first. Times are in milliseconds and are copied into the
 * connection's ConnConfig.
 */
package melravan.core.engine;

import common.util.function.Provider;
import melravan.core.engine.conn.device.DeviceInfo;
import melravan.core.engine.conn.dispatch.DispatchHandler;
import melravan.core.engine.conn.session.ApkSession;
import melravan.core.engine.state.ConnFactory;

import longconn.sdk.core.connection.address.ServerAddress;

import org.json.JSONObject;

/**
 * 引擎启动配置; 时间均为毫秒
 */
public class EngineConfig {
    public final ApkSession session;
    public ConnFactory connFactory;
    /** 设备信息 */
    public DeviceInfo deviceInfo;
    /** 心跳间隔 */
    public int heartbeatIntervalMillis;
    /**
     * Becomes both ConnConfig.sendRetryTimes and the retry count of every tracked event.
     */
    public int retryCount;
    public int reconnectIntervalMillis;
    public int connectTimeoutMillis;
    /**
     * Becomes the connection's ack timeout (ConnConfig.ackTimeoutMs).
     */
    public int readTimeoutMillis;
    /** 最多同时等待应答的埋点数 */
    public int maxCacheSize;
    /** 每次(重)连时取下一个服务地址 */
    public Provider<ServerAddress> addressProvider;
    /** 登录时上报的原子参数 */
    public Provider<JSONObject> paramsProvider;
    /**
     * Gets the JSON of every PUSH message; DispatchHandler.DEFAULT only logs it.
     */
    public DispatchHandler dispatchHandler;

    public EngineConfig(ApkSession session) {
        this.session = session;
    }
}
