/*
 * Gives callers one shared NvwaConnSdk through a Singleton whose create() calls the private
 * constructor. That constructor looks up NvwaConnService from the ServiceManager and keeps it in
 * mNvwaConnService, and every public method forwards its arguments to that service unchanged.
 * Because the lookup runs when the instance is first built, the service registration done in the
 * component's beforeAppCreate has to happen before the first getInstance call.
 */
package com.obronix.common.nvwaconnsdk.api;

import longconn.sdk.core.request.send.SendCallback;
import app.tracking.plugin.service.ServiceManager;

import com.obronix.common.baselibcomponent.util.Singleton;
import com.obronix.common.newconnection.api.listener.ConnMsgListener;

import java.util.Map;

public class NvwaConnSdk {

    /**
     * The override of create() is the only place in this code that calls the private constructor.
     */
    public static Singleton<NvwaConnSdk> singleton = new Singleton<NvwaConnSdk>() {

        @Override
        public NvwaConnSdk create() {
            return new NvwaConnSdk();
        }
    };
    public NvwaConnService mNvwaConnService;

    public static NvwaConnSdk getInstance() {
        return singleton.get();
    }

    private NvwaConnSdk() {
        // The service is resolved only here, so this instance keeps using the object it got at
        // construction.
        mNvwaConnService = ServiceManager.getInstance().getService(NvwaConnService.class);
    }

    /**
     * 监听指定的直播房间/聊天房间
     *
     * @param subscribeID 房间号
     * @param listener     监听关心的消息
     */
    public void registerBroadcastConnMsg(String subscribeID, ConnMsgListener listener) {
        mNvwaConnService.registerBroadcastConnMsg(subscribeID, listener);
    }

    /**
     * 监听自己相关的所有消息
     *
     * @param listener 监听关心的消息
     */
    public void registerBroadcastConnMsg(ConnMsgListener listener) {
        mNvwaConnService.registerBroadcastConnMsg(listener);
    }

    /**
     * 向房间发送消息
     *
     * @param subscribeID 发送给指定房间的参数
     * @param body       发送给指定房间的消息内容
     * @param callback   发送结果回调
     */
    public void sendMessageToScene(String subscribeID, Map<String, Object> body, SendCallback callback) {
        mNvwaConnService.sendMessageToScene(subscribeID, body, callback);
    }

    /**
     * 给指定用户发送消息
     *
     * @param userId   指定接收消息的用户
     * @param body    指定接收消息的用户收到的消息内容
     * @param callback 发送结果回调
     */
    public void sendMessageToUser(Long userId, Map<String, Object> body, SendCallback callback) {
        mNvwaConnService.sendMessageToUser(userId, body, callback);
    }

    /**
     * 只取消监听指定的直播房间
     *
     * @param subscribeID 房间号
     */
    public void unRegisterBroadcastConnMsg(String subscribeID) {
        mNvwaConnService.unRegisterBroadcastConnMsg(subscribeID);
    }

    /**
     * 只取消监听自己相关的所有消息
     */
    public void unRegisterBroadcastConnMsg() {
        mNvwaConnService.unRegisterBroadcastConnMsg();
    }
}
