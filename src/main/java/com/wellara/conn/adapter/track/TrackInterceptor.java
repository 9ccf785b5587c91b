/*
 * Logs every frame that passes through the long connection at info level, with its direction,
 * command, sequence and body length.
 */
package com.wellara.conn.adapter.track;

import app.protocol.opcode.PacketInfo;

import com.quavatro.ingkee.logger.IKLog;

import longconn.sdk.core.hub.Interceptor;

/**
 * 记录长连接收发的每个帧(命令字, 序号, 长度)
 */
public class TrackInterceptor implements Interceptor {
    public static final String TAG = "ConnTrack";

    @Override
    public void intercept(PacketInfo packet, boolean outbound) {
        // A null body is logged as length 0 rather than failing.
        IKLog.i(TAG, (outbound ? "send" : "recv") + " command:" + packet.command + " seq:" + packet.sequence
                + " len:" + (packet.body == null ? 0 : packet.body.length));
    }
}
