/*
 * Holds a 16-bit unsigned value as an immutable object that reads and writes itself big-endian on
 * a Netty ByteBuf and compares by value, so instances can key maps and be matched with equals.
 */
package com.wellara.conn.core.uint;

import io.netty.buffer.ByteBuf;

/**
 * 无符号16位整数(大端), 按值比较
 */
public final class UInt16 {
    public final int value;

    private UInt16(int value) {
        // Masking keeps only the low 16 bits, so of(0x10001) holds 1 and of(-1) holds 65535.
        this.value = value & 0xFFFF;
    }

    public static UInt16 of(int value) {
        return new UInt16(value);
    }

    public static UInt16 read(ByteBuf buf) {
        return new UInt16(buf.readUnsignedShort());
    }

    public void write(ByteBuf buf) {
        // writeShort emits the low two bytes, so values above 32767 produce the same bytes that
        // read returns as unsigned.
        buf.writeShort(value);
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt16 && ((UInt16) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
