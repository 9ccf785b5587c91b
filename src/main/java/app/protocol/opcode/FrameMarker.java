/*
 * Holds a single 16-bit marker constant.
 */
package app.protocol.opcode;

import com.wellara.conn.core.uint.UInt16;

public final class FrameMarker {

    public static final UInt16 MARKER = UInt16.of(3);
}
