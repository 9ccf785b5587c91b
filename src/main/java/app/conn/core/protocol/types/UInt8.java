/*
 * Holds one unsigned byte: every value is masked to 0..255 when constructed, so of(256) gives 0
 * and of(-1) gives 255, and write emits exactly that byte.
 */
package app.conn.core.protocol.types;

import io.netty.buffer.ByteBuf;

/**
 * 无符号8位整数
 */
public final class UInt8 {
    public final int value;

    private UInt8(int value) {
        this.value = value & 0xFF;
    }

    public static UInt8 of(int value) {
        return new UInt8(value);
    }

    public static UInt8 read(ByteBuf buf) {
        return new UInt8(buf.readUnsignedByte());
    }

    public void write(ByteBuf buf) {
        buf.writeByte(value);
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
