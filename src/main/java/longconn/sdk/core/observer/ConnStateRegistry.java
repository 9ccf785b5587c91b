/*
 * Fans every connection state callback out to a list of observers, so the connection can be given
 * one observer while any number of listeners get its events. Observers are called in registration
 * order on the thread that raised the event, and an exception from one of them ends that loop for
 * the rest. Each loop walks a copy-on-write snapshot, so an observer added during a delivery only
 * sees later events.
 */
package longconn.sdk.core.observer;

import longconn.sdk.core.connection.ConnMessage;
import longconn.sdk.core.connection.ConnStateObserver;
import longconn.sdk.core.connection.address.ServerAddress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连接状态观察者的注册表, 把每个状态回调转发给所有已注册的观察者
 */
public class ConnStateRegistry implements ConnStateObserver {
    /**
     * Copy-on-write lets callbacks iterate while other threads register or unregister, at the cost
     * of copying the list on each change.
     */
    private final List<ConnStateObserver> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(ConnStateObserver observer) {
        // Null and already registered observers (compared with equals) are ignored, so registering
        // twice never doubles deliveries.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(ConnStateObserver observer) {
        // Removing a null or absent observer changes nothing; ConnManager's setObserver relies on
        // this when no observer was set before.
        observers.remove(observer);
    }

    @Override
    public void onChannelActive() {
        for (ConnStateObserver o : observers) o.onChannelActive();
    }

    @Override
    public void onChannelInActive() {
        for (ConnStateObserver o : observers) o.onChannelInActive();
    }

    @Override
    public void onChannelRead(ConnMessage msg) {
        for (ConnStateObserver o : observers) o.onChannelRead(msg);
    }

    @Override
    public void onConnectCanceled(ServerAddress addr, long cost) {
        for (ConnStateObserver o : observers) o.onConnectCanceled(addr, cost);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {
        for (ConnStateObserver o : observers) o.onConnectFailed(cause, cost);
    }

    @Override
    public void onConnectStart() {
        for (ConnStateObserver o : observers) o.onConnectStart();
    }

    @Override
    public void onConnectSuccess(ServerAddress addr, long cost) {
        for (ConnStateObserver o : observers) o.onConnectSuccess(addr, cost);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        for (ConnStateObserver o : observers) o.onExceptionCaught(cause);
    }

    @Override
    public void onShutdown() {
        for (ConnStateObserver o : observers) o.onShutdown();
    }

    @Override
    public void onUserEvent(Object evt) {
        for (ConnStateObserver o : observers) o.onUserEvent(evt);
    }
}
