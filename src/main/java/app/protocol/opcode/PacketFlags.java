/*
 * Tests the packet flag byte; the decoders use it to decide whether a frame carries a tail length
 * field and extension section.
 */
package app.protocol.opcode;

import app.conn.core.protocol.types.UInt8;

public class PacketFlags {

    public static final UInt8 EXTENDED = UInt8.of(137);

    // The high bit of the flag byte marks a packet that carries an extension section.
    public static boolean isExtended(byte flag) {
        // A negative byte sign-extends to an int, but masking with 0x80 still yields 128 whenever
        // bit 7 is set.
        return (flag & 0x80) == 128;
    }

    /**
     * Only bit 7 is tested, so EXTENDED's value 137 counts as extended.
     */
    public static boolean isExtended(int flag) {
        return (flag & 0x80) == 128;
    }
}
