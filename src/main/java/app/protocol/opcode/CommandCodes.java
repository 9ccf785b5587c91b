/*
 * Values for the header's 16-bit command field. MsgBodyHandler compares a packet's command against
 * BATCH_SYNC to decide whether its body must be decompressed.
 */
package app.protocol.opcode;

import com.wellara.conn.core.uint.UInt16;

public final class CommandCodes {

    public static final UInt16 HEARTBEAT = UInt16.of(16387);
    public static final UInt16 HEARTBEAT_ACK = UInt16.of(16388);
    public static final UInt16 PING = UInt16.of(16386);
    public static final UInt16 CHAT_SEND = UInt16.of(20483);
    public static final UInt16 CHAT_RECV = UInt16.of(20484);
    public static final UInt16 VERSION = UInt16.of(21);
    public static final UInt16 ROOM_JOIN = UInt16.of(19460);
    public static final UInt16 GIFT_SEND = UInt16.of(16416);
    /**
     * The only code in MsgBodyHandler.COMPRESSED_COMMANDS, so only packets with this command have
     * their body decompressed and parsed.
     */
    public static final UInt16 BATCH_SYNC = UInt16.of(45058);
    public static final UInt16 STATUS = UInt16.of(16389);
    public static final UInt16 USER_INFO = UInt16.of(16401);
    public static final UInt16 USER_LIST = UInt16.of(16402);
}
