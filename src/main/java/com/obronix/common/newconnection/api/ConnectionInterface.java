/*
 * Single-method contract for attaching a listener to connection messages.
 */
package com.obronix.common.newconnection.api;

import com.obronix.common.newconnection.api.listener.ConnMsgListener;

public interface ConnectionInterface {
    void registerConnection(ConnMsgListener listener);
}
