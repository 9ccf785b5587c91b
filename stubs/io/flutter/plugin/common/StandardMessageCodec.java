// Stand-in for Flutter's StandardMessageCodec (see MessageCodec).
package io.flutter.plugin.common;

/**
 * Encodes nothing, unlike Flutter's binary codec.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public StandardMessageCodec() {
    }
}
