/*
 * Stores the user and session ids from any incoming frame whose session id is nonzero and stamps
 * them onto every outgoing frame; both are zero until such a frame arrives.
 */
package longconn.sdk.core.hub.impl;

import app.conn.core.protocol.types.UInt32;
import app.protocol.opcode.PacketInfo;

import longconn.sdk.core.hub.Interceptor;

/**
 * 记住服务端在应答头里给出的 userId/sessionId, 并写进之后发出的每个帧
 */
public class DefaultInterceptor implements Interceptor {
    private UInt32 userId = UInt32.of(0);
    private UInt32 sessionId = UInt32.of(0);

    @Override
    public void intercept(PacketInfo packet, boolean outbound) {
        if (outbound) {
            packet.userId = userId;
            packet.sessionId = sessionId;
        } else if (packet.sessionId.value != 0) {
            userId = packet.userId;
            sessionId = packet.sessionId;
        }
    }
}
