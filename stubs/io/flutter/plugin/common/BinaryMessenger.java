// Stand-in for the Flutter engine's BinaryMessenger (the engine is a host that can't be had here).
// Messages travel as Java objects instead of encoded bytes: a method call is a MethodCall, a reply
// is null (not implemented), a one-element list (success) or a three-element list (error).
package io.flutter.plugin.common;

/**
 * Flutter's interface also has a two-argument send without a reply callback, which this stub
 * lacks.
 */
public interface BinaryMessenger {

    /** Java to Dart: hands the message to the Dart-side listener of the channel, if any. */
    void send(String channel, Object message, BinaryReply callback);

    /** Java side: keeps one handler per channel name; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
