/*
 * Maps NewConnectionService onto the long-connection SDK. init and setConnRefreshConfigData both
 * fill a ConnManager builder with a device-id config, a parameter provider, two interceptors, an
 * observer and the application. init then boots ConnBootstrap with the host and port, while
 * setConnRefreshConfigData hands the device id and token to NewConnConfigRefreshExecutor, which
 * startRefreshConfig later drives. start, stop, subscribe and most send calls go to static
 * LongConnection methods. sendWithoutRetry submits a request through ConnManager instead.
 * State-observer registration goes through the state registry of ConnManager's current connection.
 */
package com.obronix.common.newconnection.impl;

import longconn.sdk.core.connection.ConnStateObserver;
import longconn.sdk.core.connection.config.ConnConfig;
import longconn.sdk.core.connection.datacenter.MsgDataCenterObserver;
import longconn.sdk.core.connection.protocol.Opcodes;
import longconn.sdk.core.request.send.ConnMessageRequest;
import longconn.sdk.core.request.send.SendCallback;
import longconn.sdk.core.observer.ConnStateRegistry;
import longconn.sdk.core.hub.LongConnection;
import longconn.sdk.core.hub.impl.ConnBootstrap;
import longconn.sdk.core.hub.impl.DefaultInterceptor;
import longconn.sdk.manager.ConnManager;
import app.tracking.plugin.service.ServiceManager;

import android.app.Application;
import android.util.Log;

import com.wellara.conn.adapter.track.TrackInterceptor;
import com.quavatro.ingkee.atom.AtomManager;
import com.obronix.common.baselibcomponent.base.BaseDataEntity;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.newconnection.api.NewConnConfigRefreshExecutor;
import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newconnection.api.entity.ConnMessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewConnServiceImpl  implements NewConnectionService {
    @Override
    public void init(long deviceId, Application context, String hostAndPort, ConnStateObserver connStateObserver) {
        ConnManager.ConnBuilder builder = ConnManager.getInstance().newBuilder();
        builder.setConfig(ConnConfig.of(deviceId));
        // The lambda is evaluated whenever the SDK asks for parameters, so it reports the
        // AtomModel's HTTP params as they are at that moment, serialized to a JSON string.
        builder.setParamsProvider(() -> AtomManager.getInstance().getAtomModel().toHttpParams().toJson());
        // 链接拦截器
        builder.addInterceptor(new DefaultInterceptor());
        builder.addInterceptor(new TrackInterceptor());
        // 注册链接状态观察者
        builder.setObserver(connStateObserver == null ? new ConnStateObserverDefault() : connStateObserver);
        builder.setApplication(context);
        // The bootstrap receives the raw "host:port" string and the same device id used for the
        // builder's config.
        ConnBootstrap.getInstance().init(context, hostAndPort, deviceId);
    }

    @Override
    public void registerConnStateObserver(ConnStateObserver observer) {
        // The lookup assumes getConnection() returns a connection. A null registry turns
        // registration into a silent no-op.
        ConnStateRegistry registry = ConnManager.getInstance().getConnection().getStateRegistry();
        if (registry != null) {
            registry.registerObserver(observer);
        }

    }

    @Override
    public void registerMsgDataCenterObserver(MsgDataCenterObserver observer) {
        // Equivalent to the three-argument overload called with an empty topic and an empty live
        // id.
        LongConnection.registerObserver( "", "", observer);
    }

    @Override
    public void send(JSONObject jsonObject) {
         // Passes a null callback, so the caller never learns whether the send succeeded or
         // failed.
         send(jsonObject, null);
    }

    @Override
    public void sendWithoutRetry(JSONObject msgJson, SendCallback callback) {
        Log.d("ContentValues", "要发送的长连接消息 sendWithoutRetry: " + msgJson);
        // Builds an Opcodes.SEND request around the JSON and submits it through ConnManager,
        // bypassing the LongConnection.send path used by the other send overloads.
        ConnMessageRequest.Builder builder = ConnMessageRequest.newBuilder(Opcodes.SEND, msgJson);
        builder.setCallback(callback);
        ConnManager.getInstance().send(builder.build());
    }

    @Override
    public void setConnRefreshConfigData(Application context, long deviceId, String deviceToken, ConnStateObserver connStateObserver) {
        ConnManager.ConnBuilder builder = ConnManager.getInstance().newBuilder();
        builder.setConfig(ConnConfig.of(deviceId));
        builder.setParamsProvider(() -> AtomManager.getInstance().getAtomModel().toHttpParams().toJson());
        // 链接拦截器
        builder.addInterceptor(new DefaultInterceptor());
        builder.addInterceptor(new TrackInterceptor());
        // 注册链接状态观察者
        builder.setObserver(connStateObserver == null ? new ConnStateObserverDefault() : connStateObserver);
        builder.setApplication(context);
        NewConnConfigRefreshExecutor.getInstance().setConnData(deviceId, deviceToken);
    }

    @Override
    public void start(long hostHash) {
        LongConnection.start(hostHash);
    }

    @Override
    public void startRefreshConfig() {
        NewConnConfigRefreshExecutor.getInstance().startRefreshConfig();
    }

    @Override
    public void stop() {
        LongConnection.stop();
    }

    @Override
    public void subscribe(String topic) {
        try {
            // Any exception from subscribe is caught and only printed. unsubscribe has no such
            // guard, so its exceptions reach the caller.
            LongConnection.subscribe(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unRegisterConnStateObserver(ConnStateObserver observer) {
        ConnStateRegistry registry = ConnManager.getInstance().getConnection().getStateRegistry();
        if (registry != null) {
            registry.unregisterObserver(observer);
        }
    }

    @Override
    public void unregisterMsgDataCenterObserver(MsgDataCenterObserver observer) {
        LongConnection.unregisterObserver(observer);
    }

    @Override
    public void unsubscribe(String topic) {
        LongConnection.unsubscribe(topic);
    }

    @Override
    public void registerMsgDataCenterObserver(String topic, String liveId, MsgDataCenterObserver observer) {
        LongConnection.registerObserver(topic, liveId, observer);
    }

    @Override
    public void send(JSONObject msgJson, SendCallback callback) {
        Log.d("ContentValues", "要发送的长连接消息 sendJson: " + msgJson);
        LongConnection.send(msgJson, callback);
    }

    @Override
    public void send(String liveId, String method, BaseDataEntity requestData, SendCallback callback) {
        try{
            // The liveId is wrapped as a Broadcast target and combined with the method name and
            // request body. For example, liveId "123" with method "join" becomes an entity that
            // Gson turns into the JSON text parsed below.
            ConnMessageEntity.Broadcast accept = new ConnMessageEntity.Broadcast(liveId);
            ConnMessageEntity connMessageEntity = new ConnMessageEntity(accept, method, requestData);
            String json = GsonManager.getInstance().toJson(connMessageEntity);
            // The send goes through whatever NewConnectionService the ServiceManager returns, not
            // through this instance directly. The wrapping callback lets a null callback be passed
            // safely.
            ServiceManager.getInstance().getService(NewConnectionService.class).send(new JSONObject(json), new SendCallback() {
                @Override
                public void onFail(int code, Throwable cause) {
                    if (callback != null){
                        callback.onFail(code,cause);
                    }
                }

                @Override
                public void onSuccess(JSONObject jo) {
                    if (callback != null){
                        callback.onSuccess(jo);
                    }
                }
            });
        }catch (JSONException e){
            // A JSONException from parsing the Gson output is only printed, and the callback is
            // never invoked in that case.
            e.printStackTrace();
        }
    }


}
