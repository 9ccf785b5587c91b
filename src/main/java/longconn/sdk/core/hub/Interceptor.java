/*
 * Called with each frame and its direction; outbound frames can be changed here before they are
 * written.
 */
package longconn.sdk.core.hub;

import app.protocol.opcode.PacketInfo;

/**
 * 连接拦截器: 每个发出(outbound)和收到的协议帧都经过它
 */
public interface Interceptor {
    void intercept(PacketInfo packet, boolean outbound);
}
