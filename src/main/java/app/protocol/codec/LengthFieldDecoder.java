/*
 * Splits an inbound byte stream into whole protocol frames for a Netty pipeline. decode passes the
 * buffer to extractFrame, which peeks the first byte to learn whether a tail length field follows,
 * reads the body length at a fixed offset through readLengthField, and slices out the frame only
 * once every byte is buffered. Returning null leaves the reader index untouched, so
 * ByteToMessageDecoder calls again with more data. Subclasses override extractFrame to turn the
 * slice into a message.
 */
package app.protocol.codec;

import app.protocol.opcode.PacketFlags;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;

import java.nio.ByteOrder;
import java.util.List;

public abstract class LengthFieldDecoder extends ByteToMessageDecoder {

    public final int lengthFieldOffset;
    public final int lengthFieldLength;
    public final int tailLengthFieldLength;
    public final ByteOrder byteOrder;

    public LengthFieldDecoder(ByteOrder byteOrder, int lengthFieldOffset, int lengthFieldLength, int tailLengthFieldLength) {
        this.byteOrder = byteOrder;
        this.lengthFieldOffset = lengthFieldOffset;
        this.lengthFieldLength = lengthFieldLength;
        this.tailLengthFieldLength = tailLengthFieldLength;
    }

    // A frame is the header up to the length field, the length field and its body; extended
    // packets append a second length field and section. Returns null until the whole frame is buffered.
    public Object extractFrame(ChannelHandlerContext context, ByteBuf buffer) {
        if (buffer.readableBytes() < 1) {
            return null;
        }
        // Only the first byte is needed here, and the check above guarantees it is readable.
        boolean hasTailLength = hasTailLengthField(buffer);
        if (buffer.readableBytes() < this.lengthFieldOffset + this.lengthFieldLength) {
            return null;
        }
        // Reads use absolute indexes, so nothing is consumed until the whole frame is present.
        int bodyLength = readLengthField(buffer, buffer.readerIndex() + this.lengthFieldOffset,
                this.lengthFieldLength);
        // Computed as a long so the sum cannot wrap; with PacketDecoder's offset 18 and 2-byte
        // field, a body length of 100 gives 18 + 2 + 100 = 120.
        long headerFrameLength = (long) this.lengthFieldOffset + this.lengthFieldLength + bodyLength;
        if (headerFrameLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException("too long len: " + headerFrameLength + ", exceed2147483647");
        }
        int frameLength = (int) headerFrameLength;
        if (hasTailLength) {
            // The tail length field sits right after the body and must be buffered before it is
            // read; continuing the example, a tail length of 50 makes the frame 120 + 4 + 50 = 174
            // bytes.
            if (buffer.readableBytes() < (long) frameLength + this.tailLengthFieldLength) {
                return null;
            }
            int tailLength = readLengthField(buffer, buffer.readerIndex() + frameLength,
                    this.tailLengthFieldLength);
            long totalLength = (long) frameLength + this.tailLengthFieldLength + tailLength;
            if (totalLength > Integer.MAX_VALUE) {
                throw new CorruptedFrameException("too long len: " + totalLength + ", exceed2147483647");
            }
            frameLength = (int) totalLength;
        }
        if (buffer.readableBytes() < frameLength) {
            return null;
        }
        int frameIndex = buffer.readerIndex();
        // retainedSlice shares memory and raises the reference count, so whoever receives the
        // frame must release it; advancing the reader index marks these bytes as consumed.
        ByteBuf frame = buffer.retainedSlice(frameIndex, frameLength);
        buffer.readerIndex(frameIndex + frameLength);
        return frame;
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        Object frame = extractFrame(ctx, in);
        if (frame != null) {
            out.add(frame);
        }
    }

    /**
     * Requires at least one readable byte; getByte does not move the reader index.
     */
    public final boolean hasTailLengthField(ByteBuf buffer) {
        byte headerByte = buffer.getByte(buffer.readerIndex());
        return PacketFlags.isExtended(headerByte);
    }

    public final int readLengthField(ByteBuf buffer, int index, int length) {
        long frameLength;
        ByteBuf slice = buffer.order(this.byteOrder);
        switch (length) {
            case 1:
                frameLength = slice.getUnsignedByte(index);
                break;
            case 2:
                frameLength = slice.getUnsignedShort(index);
                break;
            case 3:
                frameLength = slice.getUnsignedMedium(index);
                break;
            case 4:
                frameLength = slice.getUnsignedInt(index);
                break;
            case 8:
                frameLength = slice.getLong(index);
                break;
            default:
                throw new DecoderException(
                        "unsupported lengthFieldLength: " + this.lengthFieldLength +
                                " (expected: 1, 2, 3, 4, or 8)");
        }
        // Rejecting values above Integer.MAX_VALUE keeps the cast below from wrapping; a 4-byte
        // field holding 4294967295, for instance, ends here with an exception.
        if (frameLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException("too long len: " + frameLength + ", exceed2147483647");
        }
        return (int) frameLength;
    }
}
