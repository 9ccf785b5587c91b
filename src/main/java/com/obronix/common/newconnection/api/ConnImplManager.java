/*
 * Hands out one shared ConnectionInterface whose registerConnection forwards each listener to
 * NvwaConnSdk.registerBroadcastConnMsg, keeping callers off the SDK itself.
 */
package com.obronix.common.newconnection.api;

import com.obronix.common.nvwaconnsdk.api.NvwaConnSdk;

/**
 * 提供消息连接的实现: 监听者收到与自己相关的所有消息
 */
public class ConnImplManager {
    private static final ConnImplManager INSTANCE = new ConnImplManager();

    private final ConnectionInterface connectionInterface = listener -> NvwaConnSdk.getInstance().registerBroadcastConnMsg(listener);

    public static ConnImplManager getInstance() {
        return INSTANCE;
    }

    public ConnectionInterface getConnectionInterface() {
        return connectionInterface;
    }
}
