/*
 * Further 16-bit command codes; ZERO_A and ZERO_B hold the same value, so a lookup by value cannot
 * tell them apart.
 */
package app.protocol.opcode;

import com.wellara.conn.core.uint.UInt16;

public final class ExtraCommandCodes {

    public static final UInt16 ZERO_A = UInt16.of(0);
    public static final UInt16 ZERO_B = UInt16.of(0);
    public static final UInt16 EXT_113 = UInt16.of(113);

    public static final UInt16 EXT_115 = UInt16.of(115);
    public static final UInt16 EXT_116 = UInt16.of(116);
}
