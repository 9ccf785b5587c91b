package app.protocol.opcode;

import app.conn.core.protocol.types.UInt8;

/**
 * Holds two 8-bit header constants with the values 0 and 1.
 */
public final class ProtocolHeaders {

    public static final UInt8 DEFAULT_HEADER = UInt8.of(0);
    public static final UInt8 EXTENDED_HEADER = UInt8.of(1);
}
