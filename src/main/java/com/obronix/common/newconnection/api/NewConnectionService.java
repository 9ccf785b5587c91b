/*
 * Contract other modules use to drive the long connection without touching its SDK. The connection
 * is set up with a device id, host and state observer, can be restarted with new device data, and
 * is then opened or closed. Callers manage topic subscriptions and state and message observers,
 * and send messages either without a callback or with a SendCallback.
 */
package com.obronix.common.newconnection.api;

import android.app.Application;

import com.obronix.common.baselibcomponent.base.BaseDataEntity;

import longconn.sdk.core.connection.ConnStateObserver;
import longconn.sdk.core.connection.datacenter.MsgDataCenterObserver;
import longconn.sdk.core.request.send.SendCallback;

import org.json.JSONObject;

/**
 * 长连接服务
 */
public interface NewConnectionService {
    void init(long deviceId, Application context, String hostAndPort, ConnStateObserver connStateObserver);

    void registerConnStateObserver(ConnStateObserver observer);

    void registerMsgDataCenterObserver(MsgDataCenterObserver observer);

    void send(JSONObject jsonObject);

    void sendWithoutRetry(JSONObject msgJson, SendCallback callback);

    void setConnRefreshConfigData(Application context, long deviceId, String deviceToken, ConnStateObserver connStateObserver);

    void start(long hostHash);

    void startRefreshConfig();

    void stop();

    void subscribe(String topic);

    void unRegisterConnStateObserver(ConnStateObserver observer);

    void unregisterMsgDataCenterObserver(MsgDataCenterObserver observer);

    void unsubscribe(String topic);

    void registerMsgDataCenterObserver(String topic, String liveId, MsgDataCenterObserver observer);

    void send(JSONObject msgJson, SendCallback callback);

    /**
     * Unlike the JSONObject overloads, this one takes a liveId, a method name and an entity body.
     */
    void send(String liveId, String method, BaseDataEntity requestData, SendCallback callback);
}
