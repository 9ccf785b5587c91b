/*
 * Names the long-connection command codes as UInt16 values, several of them reused from
 * CommandCodes. Because UInt16 compares by value, incoming commands are matched with equals, as
 * Connection does for PUSH.
 */
package longconn.sdk.core.connection.protocol;

import app.protocol.opcode.CommandCodes;

import com.wellara.conn.core.uint.UInt16;

/**
 * 客户端与服务端交换的命令字, 全部定义在这里.
 * 每个请求的应答带回相同的 sequence, 消息体是 JSON: {"code":0,...}, code 非0表示失败(附 "msg").
 * LOGIN {"device_id","params"} 的应答头里带 userId/sessionId; SUBSCRIBE/UNSUBSCRIBE {"topic"};
 * SEND 任意 JSON; HEARTBEAT 的应答命令字为 HEARTBEAT_ACK;
 * PUSH 由服务端下发, 消息体按 BATCH_SYNC 压缩, 扩展段 {"topic"} 给出所属主题.
 */
public final class Opcodes {
    public static final UInt16 LOGIN = UInt16.of(0x4001);
    public static final UInt16 HEARTBEAT = CommandCodes.HEARTBEAT;
    public static final UInt16 HEARTBEAT_ACK = CommandCodes.HEARTBEAT_ACK;
    public static final UInt16 SUBSCRIBE = CommandCodes.ROOM_JOIN;
    public static final UInt16 UNSUBSCRIBE = UInt16.of(0x4C05);
    public static final UInt16 SEND = CommandCodes.CHAT_SEND;
    public static final UInt16 PUSH = CommandCodes.BATCH_SYNC;
}
