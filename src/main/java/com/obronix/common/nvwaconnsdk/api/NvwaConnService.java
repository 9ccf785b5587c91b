package com.obronix.common.nvwaconnsdk.api;

import longconn.sdk.core.request.send.SendCallback;

import com.obronix.common.newconnection.api.listener.ConnMsgListener;

import java.util.Map;

/**
 * Room subscriptions and messaging. In NvwaConnServiceImpl each subscription id holds at most one
 * listener, and registering again for an id that is already held keeps the first listener.
 */
public interface NvwaConnService {
    /**
     * 监听指定的直播房间/聊天房间
     *
     * @param subscribeID 房间号
     * @param listener     监听关心的消息
     */
    void registerBroadcastConnMsg(String subscribeID, ConnMsgListener listener);

    /**
     * 监听自己相关的所有消息
     *
     * @param listener 监听关心的消息
     */
    void registerBroadcastConnMsg(ConnMsgListener listener);

    /**
     * 向房间发送消息
     *
     * @param subscribeID 发送给指定房间的参数
     * @param body       发送给指定房间的消息内容
     * @param callback   发送结果回调
     */
    void sendMessageToScene(String subscribeID, Map<String, Object> body, SendCallback callback);

    /**
     * 给指定用户发送消息
     *
     * @param userId   指定接收消息的用户
     * @param body    指定接收消息的用户收到的消息内容
     * @param callback 发送结果回调
     */
    void sendMessageToUser(Long userId, Map<String, Object> body, SendCallback callback);

    /**
     * 只取消监听指定的直播房间
     *
     * @param subscribeID 房间号
     */
    void unRegisterBroadcastConnMsg(String subscribeID);

    /**
     * 只取消监听自己相关的所有消息
     */
    void unRegisterBroadcastConnMsg();
}
