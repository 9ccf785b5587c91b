/*
 * Callback that receives each connection message as an event name plus its item.
 */
package com.obronix.common.newconnection.api.listener;

import com.obronix.common.newconnection.api.entity.MsgItemResEntity;

public interface ConnMsgListener {
    void onHandleMessage(String event, MsgItemResEntity msgItem);
}
