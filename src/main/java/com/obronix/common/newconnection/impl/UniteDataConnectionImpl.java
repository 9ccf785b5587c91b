/*
 * Fans out messages from one underlying connection to many listeners. Each registerConnection call
 * appends the caller's listener to a list and registers the single inner UnitLiveRoomMsgListener
 * with ConnImplManager's connection interface. Messages arriving on that inner listener are
 * forwarded to every listed listener in registration order.
 */
package com.obronix.common.newconnection.impl;

import com.obronix.common.newconnection.api.ConnImplManager;
import com.obronix.common.newconnection.api.ConnectionInterface;
import com.obronix.common.newconnection.api.entity.MsgItemResEntity;
import com.obronix.common.newconnection.api.listener.ConnMsgListener;

import java.util.ArrayList;

/**
 * 统一消息拆分转发类
 */
public class UniteDataConnectionImpl implements ConnectionInterface {
    //接口上的所有消息监听人
    public ArrayList<ConnMsgListener> liveRoomMsgListeners = new ArrayList<>();
    //调用者本身的消息监听
    public UnitLiveRoomMsgListener unitLiveRoomMsgListener;

    /**
     * A single inner listener is created per instance, so the same object is handed to the
     * underlying connection on every registration.
     */
    public UniteDataConnectionImpl(){
        unitLiveRoomMsgListener = new UnitLiveRoomMsgListener();
    }

    private void clearAllListeners(){
        liveRoomMsgListeners.clear();
    }

    public UnitLiveRoomMsgListener getUnitLiveRoomMsgListener(){
        return unitLiveRoomMsgListener;
    }

    public class UnitLiveRoomMsgListener implements ConnMsgListener{
        @Override
        public void onHandleMessage(String event, MsgItemResEntity msgItem) {
            // Delegates to the outer instance, so every registered listener shares one dispatch
            // loop.
            onUnitHandleMessage(event,msgItem);
        }
    }

    /**
     * 回调具体的消息单元
     * @param msgItem
     */
    public void onUnitHandleMessage(String event, MsgItemResEntity msgItem){
        //将消息派发到各个消息监听者
        for (ConnMsgListener listener : liveRoomMsgListeners){
            // Registering a listener from inside a callback changes the list during this loop, and
            // ArrayList's iterator then throws ConcurrentModificationException. A listener added
            // twice is called twice.
            listener.onHandleMessage(event,msgItem);
        }
    }

    @Override
    public void registerConnection(ConnMsgListener listener) {
        liveRoomMsgListeners.add(listener);
        ConnImplManager.getInstance().getConnectionInterface().registerConnection(unitLiveRoomMsgListener);
    }
}
