/*
 * Netty encoder that writes each PacketInfo as header fields in a fixed order, then the body. When
 * the flag marks an extended frame, it adds a 4-byte length and the extension bytes.
 */
package app.protocol.codec;

import app.conn.core.protocol.types.UInt32;
import app.protocol.opcode.PacketFlags;
import app.protocol.opcode.PacketInfo;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import com.wellara.conn.core.uint.UInt16;

/**
 * 写出与 PacketDecoder 读取相同的帧(大端); bodyLength 与 extLength 由实际长度给出
 */
public class PacketEncoder extends MessageToByteEncoder<PacketInfo> implements Codec {

    public PacketEncoder() {
        super(PacketInfo.class);
    }

    @Override
    public void encode(ChannelHandlerContext ctx, PacketInfo info, ByteBuf out) {
        byte[] body = info.body == null ? new byte[0] : info.body;
        // Overwrites any bodyLength the caller set, so the header always matches the bytes
        // written; a null body becomes an empty one with length 0.
        info.bodyLength = UInt16.of(body.length);
        info.flag.write(out);
        info.magic.write(out);
        info.version.write(out);
        info.command.write(out);
        info.sequence.write(out);
        info.userId.write(out);
        info.sessionId.write(out);
        info.reserved.write(out);
        info.bodyLength.write(out);
        out.writeBytes(body);
        if (PacketFlags.isExtended(info.flag.intValue())) {
            byte[] ext = info.extBytes == null ? new byte[0] : info.extBytes;
            // Only extBytes is sent; the extension JSONObject is not serialized here, so callers
            // must fill extBytes themselves.
            info.extLength = UInt32.of(ext.length);
            info.extLength.write(out);
            out.writeBytes(ext);
        }
    }
}
