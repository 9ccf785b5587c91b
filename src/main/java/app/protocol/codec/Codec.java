/*
 * Marker interface with no members, implemented by the packet decoder and the body handler.
 */
package app.protocol.codec;

public interface Codec {
}
