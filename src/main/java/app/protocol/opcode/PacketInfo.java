/*
 * Mutable frame model that PacketEncoder writes. Every header field except command starts with a
 * default, so a new packet needs a command before encoding. The header sizes add up as
 * 1+2+1+2+2+4+4+2+2 = 20 bytes.
 */
package app.protocol.opcode;

import app.conn.core.protocol.types.UInt32;
import app.conn.core.protocol.types.UInt8;

import com.quavatro.ingkee.logger.IKLog;
import com.wellara.conn.core.uint.UInt16;

import org.json.JSONObject;

/**
 * 一个协议帧: 20字节头(flag, magic, version, command, sequence, userId, sessionId, reserved,
 * bodyLength), 消息体, flag 最高位置位时再跟4字节长度的扩展段
 */
public class PacketInfo {
    public UInt8 flag = UInt8.of(9);
    public UInt16 magic = FrameMarker.MARKER;
    public UInt8 version = ProtocolHeaders.DEFAULT_HEADER;
    public UInt16 command;
    public UInt16 sequence = UInt16.of(0);
    public UInt32 userId = UInt32.of(0);
    public UInt32 sessionId = UInt32.of(0);
    public UInt16 reserved = UInt16.of(0);
    public UInt16 bodyLength = UInt16.of(0);
    public byte[] body;
    public UInt32 extLength;
    /**
     * extBytes is the raw extension that goes on the wire; extension and decodedBody are parsed
     * JSON views that the encoder does not write.
     */
    public byte[] extBytes;
    public JSONObject extension;
    public JSONObject decodedBody;

    public void debugPrint() {
        IKLog.d("PacketInfo", toString());
    }

    @Override
    public String toString() {
        // Leaves out body and extBytes, so logs show lengths but no payload bytes.
        return "PacketInfo{flag=" + flag + ", magic=" + magic + ", version=" + version
                + ", command=" + command + ", sequence=" + sequence + ", userId=" + userId
                + ", sessionId=" + sessionId + ", bodyLength=" + bodyLength
                + ", extLength=" + extLength + ", extension=" + extension + "}";
    }
}
