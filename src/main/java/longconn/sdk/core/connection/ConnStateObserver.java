/*
 * Lifecycle callbacks for the long connection: each connect attempt's start and outcome with its
 * address and elapsed milliseconds, channel activity and every frame read, pipeline errors, user
 * events and shutdown. Connection raises them through its ConnStateRegistry.
 */
package longconn.sdk.core.connection;

import longconn.sdk.core.connection.address.ServerAddress;

/**
 * 长连接状态观察者
 */
public interface ConnStateObserver {
    void onChannelActive();

    void onChannelInActive();

    void onChannelRead(ConnMessage msg);

    void onConnectCanceled(ServerAddress addr, long cost);

    void onConnectFailed(Throwable cause, long cost);

    void onConnectStart();

    void onConnectSuccess(ServerAddress addr, long cost);

    void onExceptionCaught(Throwable cause);

    void onShutdown();

    void onUserEvent(Object evt);
}
