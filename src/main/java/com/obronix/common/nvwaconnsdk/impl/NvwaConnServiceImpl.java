/*
 * Connects room and user listeners, and outgoing messages, to the NewConnectionService looked up
 * from the ServiceManager. Registering an ID stores its listener in mapConnMsgListener and
 * subscribes that ID, and the first registration attaches the shared BroadcastMsgObserver.
 * Removing the last ID detaches the observer, and mRegistered records whether it is attached. The
 * observer picks a listener by the incoming message's liveid, then by its userid, and passes it
 * each item of the "ms" array. Sends convert an entity to JSON through Gson, and a logout
 * unregisters every stored ID.
 */
package com.obronix.common.nvwaconnsdk.impl;

import longconn.sdk.core.connection.datacenter.MsgDataCenterObserver;
import longconn.sdk.core.request.send.SendCallback;
import app.tracking.plugin.service.ServiceManager;

import java.util.function.Function;
import java.util.Optional;

import com.quavatro.ingkee.logger.IKLog;
import com.obronix.common.baselibcomponent.listener.LoginStateListener;
import com.obronix.common.baselibcomponent.manager.LoginStateObserverManager;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newconnection.api.entity.ConnMessageEntity;
import com.obronix.common.newconnection.api.entity.MsgItemResEntity;
import com.obronix.common.newconnection.api.listener.ConnMsgListener;
import com.obronix.common.nvwaconnsdk.api.NvwaConnService;
import com.obronix.common.nvwaconnsdk.entity.NvwaConnMessageBodyEntity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NvwaConnServiceImpl implements NvwaConnService {

    public static final String TAG = "NvwaConnSdk";
    /**
     * The listener-only overloads use this key, so it shares the map with room IDs.
     */
    public static final String ALL_SUBSCRIBE_ID = "global";
    /**
     * Holds one listener per ID, and the first one registered for an ID stays until that ID is
     * unregistered.
     */
    public Map<String, ConnMsgListener> mapConnMsgListener = new ConcurrentHashMap<>();
    public NvwaLoginStateListener stateListener = new NvwaLoginStateListener();
    public BroadcastMsgObserver broadcastMsgObserver = new BroadcastMsgObserver();
    public AtomicBoolean mRegistered = new AtomicBoolean();

    public NvwaConnServiceImpl() {
        // Each instance adds its own login listener, so a logout clears that instance's
        // registrations.
        LoginStateObserverManager.getInstance().addLoginStateListener(stateListener);
    }

    public class NvwaLoginStateListener implements LoginStateListener {

        private NvwaLoginStateListener() {
        }

        @Override
        public void onLoginOut() {
            // Every ID goes through the normal unregister path, so each is unsubscribed and the
            // observer is detached once the map empties. Removing entries from a ConcurrentHashMap
            // while iterating it does not throw ConcurrentModificationException.
            for (Map.Entry<String, ConnMsgListener> entry : mapConnMsgListener.entrySet()) {
                String subscribeID = entry.getKey();
                unRegisterBroadcastConnMsg(subscribeID);
            }
        }

    }

    /**
     * 监听指定的直播房间/聊天房间
     *
     * @param subscribeID 房间号
     * @param listener     监听关心的消息
     */
    @Override
    public void registerBroadcastConnMsg(String subscribeID, ConnMsgListener listener) {
        IKLog.i(TAG, "registerBroadcastConnMsg:subscribeID---" + subscribeID);
        // Registering an ID that is already present keeps the old listener and skips subscribe:
        // registering "room1" twice subscribes it once.
        if (mapConnMsgListener.get(subscribeID) == null) {
            mapConnMsgListener.put(subscribeID, listener);
            ServiceManager.getInstance().getService(NewConnectionService.class).subscribe(subscribeID);
        }

        // However many IDs are registered, the observer is attached only once.
        if (!mRegistered.get()) {
            ServiceManager.getInstance().getService(NewConnectionService.class).registerMsgDataCenterObserver(broadcastMsgObserver);
            mRegistered.set(true);
        }
    }

    /**
     * 监听自己相关的所有消息
     *
     * @param listener 监听关心的消息
     */
    @Override
    public void registerBroadcastConnMsg(ConnMsgListener listener) {
        registerBroadcastConnMsg(ALL_SUBSCRIBE_ID, listener);
    }

    /**
     * 向房间发送消息
     *
     * @param subscribeID 发送给指定房间的参数
     * @param body       发送给指定房间的消息内容
     * @param callback   发送结果回调
     */
    @Override
    public void sendMessageToScene(String subscribeID, Map<String, Object> body, SendCallback callback) {

        NvwaConnMessageBodyEntity nvwaConnMessageBodyEntity = new NvwaConnMessageBodyEntity(body);
        ConnMessageEntity.Broadcast broadcast = new ConnMessageEntity.Broadcast("nvwa.c.bd");

        sendMessage(new ConnMessageEntity(broadcast, subscribeID, nvwaConnMessageBodyEntity), callback);
    }

    /**
     * 给指定用户发送消息
     *
     * @param userId   指定接收消息的用户
     * @param body    指定接收消息的用户收到的消息内容
     * @param callback 发送结果回调
     */
    @Override
    public void sendMessageToUser(Long userId, Map<String, Object> body, SendCallback callback) {
        ArrayList<Long> userIds = new ArrayList<>();
        userIds.add(userId);

        NvwaConnMessageBodyEntity nvwaConnMessageBodyEntity = new NvwaConnMessageBodyEntity(userIds, body);
        ConnMessageEntity.Broadcast broadcast = new ConnMessageEntity.Broadcast("nvwa.c.thin");

        // User sends tag the Broadcast "nvwa.c.thin" and pass an empty target, because the
        // recipient is carried in the body's one-element ID list. Room sends use "nvwa.c.bd" with
        // the subscribeID as the target.
        sendMessage(new ConnMessageEntity(broadcast, "", nvwaConnMessageBodyEntity), callback);
    }

    /**
     * The Gson output is parsed back into a JSONObject for send. On a JSONException nothing is
     * sent, and a non-null callback gets onFail with code -2.
     */
    private void sendMessage(ConnMessageEntity msg, SendCallback callback) {
        JSONObject data = null;
        try {
            data = new JSONObject(GsonManager.getInstance().toJson(msg));
            IKLog.i(TAG, "sendMessage:" + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            ServiceManager.getInstance().getService(NewConnectionService.class).send(data, callback);
        } else {
            if (callback != null) {
                callback.onFail(-2, new Throwable("params convert json failed!"));
            }
        }
    }

    /**
     * 只取消监听指定的直播房间
     *
     * @param subscribeID 房间号
     */
    @Override
    public void unRegisterBroadcastConnMsg(String subscribeID) {
        IKLog.i(TAG, "unRegisterBroadcastConnMsg:subscribeID---" + subscribeID);
        // An ID that is not registered is ignored, so repeated unregisters make no calls to the
        // connection service.
        if (mapConnMsgListener.get(subscribeID) != null) {
            ServiceManager.getInstance().getService(NewConnectionService.class).unsubscribe(subscribeID);
            mapConnMsgListener.remove(subscribeID);

            // Once the last ID is removed, the observer is detached and the flag is reset, so the
            // next registration attaches it again.
            if (mapConnMsgListener.size() == 0) {
                ServiceManager.getInstance().getService(NewConnectionService.class).unregisterMsgDataCenterObserver(broadcastMsgObserver);
                mRegistered.set(false);
            }
        }
    }

    /**
     * 只取消监听自己相关的所有消息
     */
    @Override
    public void unRegisterBroadcastConnMsg() {
        unRegisterBroadcastConnMsg(ALL_SUBSCRIBE_ID);
    }

    /**
     * Returns the "ev" string of the "b" object, or "" when either is missing: {"b":{"ev":"x"}}
     * gives "x", and {} gives "".
     */
    public static String getEvent(JSONObject eventObj) {
        return Optional.ofNullable(eventObj.optJSONObject("b"))
                .map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject jsonObject) {
                        return jsonObject.optString("ev");
                    }
                })
                .orElse("");
    }

    public class BroadcastMsgObserver implements MsgDataCenterObserver {

        private BroadcastMsgObserver() {
        }

        @Override
        public void onNewMsg(JSONObject jsonObject) {
            // A JSONException stops delivery of this message's remaining items and is only
            // printed.
            try {
                IKLog.i(TAG, "onNewMsg:" + jsonObject.toString());
                String liveid = jsonObject.optString("liveid");
                // When both the liveid and the userid are registered, only the room's listener
                // receives the message. When neither is registered, the message is dropped.
                ConnMsgListener connMsgListener = mapConnMsgListener.get(liveid);
                if (connMsgListener == null) {
                    String userid = jsonObject.optString("userid");
                    connMsgListener = mapConnMsgListener.get(userid);
                }
                if (connMsgListener != null) {
                    notifyConnMsgListener(jsonObject, connMsgListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Makes one callback per "ms" element: each element is parsed into a MsgItemResEntity, given
     * the envelope's liveid, and passed with the envelope's event. An "ms" array of three objects
     * therefore gives three onHandleMessage calls, and a message without "ms" gives none.
     */
    private void notifyConnMsgListener(JSONObject message, ConnMsgListener connMsgListener) throws JSONException {
        String event = getEvent(message);
        String liveid = message.optString("liveid");
        JSONArray msgListArray = message.optJSONArray("ms");
        if (msgListArray != null) {
            for (int i = 0; i < msgListArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) msgListArray.get(i);
                if (jsonObject != null) {

                    MsgItemResEntity msgItemResEntity = GsonManager.getInstance().fromJson(jsonObject.toString(), MsgItemResEntity.class);
                    msgItemResEntity.liveid = liveid;

                    connMsgListener.onHandleMessage(event, msgItemResEntity);
                }
            }
        }
    }
}
