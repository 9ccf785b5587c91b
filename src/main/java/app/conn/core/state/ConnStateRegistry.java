/*
 * Forwards any event object straight to one observer's onUserEvent on the calling thread, without
 * queueing or filtering.
 */
package app.conn.core.state;

import longconn.sdk.core.connection.ConnStateObserver;

/**
 * 把协议层的事件(如解码失败)投递给连接状态观察者的 onUserEvent
 */
public class ConnStateRegistry {
    public final ConnStateObserver observer;

    public ConnStateRegistry(ConnStateObserver observer) {
        this.observer = observer;
    }

    public void post(Object event) {
        observer.onUserEvent(event);
    }
}
