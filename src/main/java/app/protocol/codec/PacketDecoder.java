/*
 * Turns each length-delimited frame into a PacketInfo. The superclass is set up for a big-endian
 * 2-byte body length at offset 18 and a 4-byte tail length. This matches the fixed header that
 * decodePacket reads field by field: 1 + 2 + 1 + 2 + 2 + 4 + 4 + 2 = 18 bytes before the body
 * length. extractFrame releases the retained slice once parsed, even when parsing throws.
 */
package app.protocol.codec;

import app.conn.core.CoreConfig;
import app.protocol.opcode.PacketInfo;
import app.protocol.opcode.PacketFlags;
import app.conn.core.protocol.types.UInt32;
import app.conn.core.protocol.types.UInt8;
import app.conn.core.protocol.util.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

import com.wellara.conn.core.uint.UInt16;

import java.nio.ByteOrder;

public class PacketDecoder extends LengthFieldDecoder implements Codec {

    public PacketDecoder() {
        super(ByteOrder.BIG_ENDIAN, 18, 2, 4);
    }

    @Override
    public PacketInfo extractFrame(ChannelHandlerContext context, ByteBuf buffer) {
        ByteBuf frame = (ByteBuf) super.extractFrame(context, buffer);
        if (frame == null) {
            return null;
        }
        PacketInfo decoded;
        try {
            decoded = decodePacket(frame);
        } finally {
            // The superclass handed over a retained slice; without this release the shared buffer
            // memory would never be freed.
            ReferenceCountUtil.release(frame);
        }
        if (CoreConfig.isDebug()) {
            decoded.debugPrint();
        }
        return decoded;
    }

    public final PacketInfo decodePacket(ByteBuf frame) {
        PacketInfo info = new PacketInfo();
        info.flag = UInt8.read(frame);
        info.magic = UInt16.read(frame);
        info.version = UInt8.read(frame);
        info.command = UInt16.read(frame);
        info.sequence = UInt16.read(frame);
        info.userId = UInt32.read(frame);
        info.sessionId = UInt32.read(frame);
        info.reserved = UInt16.read(frame);
        info.bodyLength = UInt16.read(frame);
        byte[] body = new byte[info.bodyLength.intValue()];
        frame.readBytes(body);
        info.body = body;
        // Tests the same high flag bit the superclass checked, so a tail length field is present
        // in the frame whenever this branch runs.
        if (PacketFlags.isExtended(info.flag.intValue())) {
            info.extLength = UInt32.read(frame);
            // The bytes are copied out of the slice into an array, so the extension stays readable
            // after the frame is released.
            ByteBuf segment = frame.slice(frame.readerIndex(), info.extLength.value);
            byte[] payloadBytes = new byte[segment.readableBytes()];
            segment.readBytes(payloadBytes);
            info.extBytes = payloadBytes;
            info.extension = ByteUtils.parse(payloadBytes);
        }
        return info;
    }
}
