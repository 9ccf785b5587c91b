/*
 * Reads and writes a 32-bit value as four big-endian bytes through Netty's ByteBuf. of keeps only
 * the low 32 bits and longValue reads them back unsigned, so of(0xFFFFFFFFL) stores -1 and prints
 * 4294967295.
 */
package app.conn.core.protocol.types;

import io.netty.buffer.ByteBuf;

/**
 * 32位整数(大端); 长度字段按 int 使用
 */
public final class UInt32 {
    public final int value;

    private UInt32(int value) {
        this.value = value;
    }

    public static UInt32 of(long value) {
        return new UInt32((int) value);
    }

    public static UInt32 read(ByteBuf buf) {
        return new UInt32(buf.readInt());
    }

    public void write(ByteBuf buf) {
        buf.writeInt(value);
    }

    public long longValue() {
        return value & 0xFFFFFFFFL;
    }

    @Override
    public String toString() {
        return String.valueOf(longValue());
    }
}
