// Stand-in for Flutter's MessageCodec: the stand-in messenger passes objects, so nothing is encoded.
package io.flutter.plugin.common;

/**
 * Declares no encode or decode methods, unlike Flutter's.
 */
public interface MessageCodec<T> {
}
