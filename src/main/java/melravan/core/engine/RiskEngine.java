/*
 * Singleton that runs a separate risk connection. start builds a fresh ConnManager from
 * EngineConfig, creates the state registry through the config's factory, attaches it to the new
 * connection, picks an address and connects. switchAddress pulls the next address from the config
 * and is also called by the state handler after a disconnect, so each reconnect can use a new
 * server. The getters return null until the first start.
 */
package melravan.core.engine;

import android.app.Application;

import melravan.core.engine.state.ConnStateRegistry;
import melravan.core.facade.log.Logger;

import longconn.sdk.core.connection.address.ServerAddress;
import longconn.sdk.core.connection.config.ConnConfig;
import longconn.sdk.core.hub.impl.Connection;
import longconn.sdk.core.hub.impl.DefaultInterceptor;
import longconn.sdk.manager.ConnManager;

/**
 * 风控引擎: 在长连接客户端上另开一条连接, 地址、心跳、超时等取自 EngineConfig
 */
public class RiskEngine {
    private static final RiskEngine INSTANCE = new RiskEngine();

    private volatile EngineConfig config;
    private volatile ConnStateRegistry registry;
    private volatile Connection connection;

    public static RiskEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two starts cannot interleave teardown and setup; a running connection is
     * stopped before a new one replaces it, so calling start again restarts with the new config.
     */
    public synchronized void start(Application application, final EngineConfig config) {
        if (connection != null) {
            connection.stop();
        }
        this.config = config;
        // 风控连接与应用的主长连接分开, 各有自己的配置
        ConnManager manager = new ConnManager();
        // The values map one to one: heartbeat, reconnect interval, connect timeout, read timeout
        // as ack timeout, and retry count.
        ConnConfig connConfig = ConnConfig.of(config.deviceInfo.deviceId);
        connConfig.heartbeatIntervalMs = config.heartbeatIntervalMillis;
        connConfig.reconnectIntervalMs = config.reconnectIntervalMillis;
        connConfig.connectTimeoutMs = config.connectTimeoutMillis;
        connConfig.ackTimeoutMs = config.readTimeoutMillis;
        connConfig.sendRetryTimes = config.retryCount;
        // setObserver is never called here, so the manager's observer stays null; the registry is
        // attached directly to the connection below.
        manager.newBuilder().setConfig(connConfig).setApplication(application)
                .addInterceptor(new DefaultInterceptor())
                .setParamsProvider(() -> config.paramsProvider.get().toString());
        registry = config.connFactory.create(config);
        connection = manager.getConnection();
        connection.getStateRegistry().registerObserver(registry);
        // With no address the connection is never started, yet registry and connection are already
        // assigned, so EventTracker and MessageSender still hand requests to it.
        if (!switchAddress()) {
            Logger.warn("no risk server address, engine not connected");
            return;
        }
        connection.start(0);
    }

    /**
     * 取下一个服务地址, 下次(重)连时生效
     */
    public boolean switchAddress() {
        // Needs a prior start, as config and connection are read without checks. A null address
        // returns false and leaves the previous address on the connection.
        ServerAddress address = config.addressProvider.get();
        if (address == null) {
            return false;
        }
        connection.setAddresses(address.toString());
        return true;
    }

    public EngineConfig getConfig() {
        return config;
    }

    public ConnStateRegistry getRegistry() {
        return registry;
    }

    public Connection getConnection() {
        return connection;
    }
}
