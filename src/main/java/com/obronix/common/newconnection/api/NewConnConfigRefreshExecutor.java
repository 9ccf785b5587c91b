/*
 * Holds the device data the long connection logs in with. setConnData installs a new ConnConfig on
 * ConnManager and remembers the device id, and startRefreshConfig restarts the connection with
 * that data.
 */
package com.obronix.common.newconnection.api;

import longconn.sdk.core.connection.config.ConnConfig;
import longconn.sdk.core.hub.LongConnection;
import longconn.sdk.manager.ConnManager;

/**
 * 更新连接所用的设备数据, 并让连接以新数据重新登录
 */
public class NewConnConfigRefreshExecutor {
    private static final NewConnConfigRefreshExecutor INSTANCE = new NewConnConfigRefreshExecutor();

    private long deviceId;

    public static NewConnConfigRefreshExecutor getInstance() {
        return INSTANCE;
    }

    public void setConnData(long deviceId, String deviceToken) {
        this.deviceId = deviceId;
        ConnConfig config = ConnConfig.of(deviceId);
        config.deviceToken = deviceToken;
        ConnManager.getInstance().config = config;
    }

    /**
     * Call after setConnData; until then deviceId is 0 and the restart starts with that.
     */
    public void startRefreshConfig() {
        LongConnection.stop();
        LongConnection.start(deviceId);
    }
}
