/*
 * Prepares ConnManager before the connection starts. It keeps any existing config or creates
 * defaults for deviceId, stores the Application, and parses the server list into the Connection. A
 * repeat call replaces the addresses but leaves an existing config and its deviceId unchanged.
 */
package longconn.sdk.core.hub.impl;

import android.app.Application;

import longconn.sdk.core.connection.config.ConnConfig;
import longconn.sdk.manager.ConnManager;

/**
 * 设定连接的服务地址; 没有配置时按设备号建默认配置
 */
public class ConnBootstrap {
    private static final ConnBootstrap INSTANCE = new ConnBootstrap();

    public static ConnBootstrap getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String hostAndPort, long deviceId) {
        ConnManager manager = ConnManager.getInstance();
        if (manager.config == null) {
            manager.config = ConnConfig.of(deviceId);
        }
        manager.application = application;
        manager.getConnection().setAddresses(hostAndPort);
    }
}
