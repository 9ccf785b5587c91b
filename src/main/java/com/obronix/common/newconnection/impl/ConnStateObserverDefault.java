/*
 * Logs every connection lifecycle callback from the long-connection SDK at info level under one
 * tag, and takes no other action. NewConnServiceImpl installs it as the observer whenever its
 * caller passes a null observer.
 */
package com.obronix.common.newconnection.impl;

import longconn.sdk.core.connection.ConnStateObserver;
import longconn.sdk.core.connection.address.ServerAddress;
import longconn.sdk.core.connection.ConnMessage;

import com.quavatro.ingkee.logger.IKLog;
import com.obronix.common.baselibcomponent.utils.GsonManager;

/**
 * @desc:连接状态观察者默认实现
 */
public class ConnStateObserverDefault implements ConnStateObserver {
    /**
     * Shared tag for every log line here, so filtering on "ConnStateObserver" shows the whole
     * connection lifecycle in order.
     */
    public static final String TAG = "ConnStateObserver";

    @Override
    public void onChannelActive() {
        IKLog.i(TAG, "onChannelActive");
    }

    @Override
    public void onChannelInActive() {
        IKLog.i(TAG, "onChannelInActive");
    }

    @Override
    public void onChannelRead(ConnMessage msg) {
        // msg is dereferenced directly, so a null message throws NullPointerException instead of
        // being logged.
        IKLog.i(TAG, "onChannelRead--->msg:" + msg.toString());
    }

    @Override
    public void onConnectCanceled(ServerAddress addr, long cost) {
        IKLog.i(TAG, "onConnectCanceled--->addr:" + addr.toString() + "--->cost:" + cost);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {
        // Only the throwable's message is logged, not its stack; a cause without a message appears
        // as "null" in the concatenated text.
        IKLog.i(TAG, "onConnectFailed--->cause:" + cause.getMessage() + "--->cost:" + cost);
    }

    @Override
    public void onConnectStart() {
        IKLog.i(TAG, "onConnectStart");
    }

    @Override
    public void onConnectSuccess(ServerAddress addr, long cost) {
        IKLog.i(TAG, "onConnectSuccess--->addr:" + addr.toString() + "--->cost:" + cost);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        IKLog.i(TAG, "onExceptionCaught--->cause:" + cause.getMessage());
    }

    @Override
    public void onShutdown() {
        IKLog.i(TAG, "onShutdown");
    }

    @Override
    public void onUserEvent(Object evt) {
        // The event is serialized to JSON through the shared Gson instance rather than with
        // toString, so its fields show in the log.
        IKLog.i(TAG, "onUserEvent--->event:" + GsonManager.getInstance().toJson(evt));
    }
}
