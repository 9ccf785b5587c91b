// Stand-in for Flutter's EventChannel: "listen" and "cancel" arrive as method calls, events go back
// to the Dart-side listener of the channel.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            MethodChannel.Result result = MethodChannel.replyResult(reply);
            if ("listen".equals(call.method)) {
                // A second listen calls onListen again without cancelling the running stream,
                // which Flutter does first, and an exception from onListen is not turned into an
                // error reply.
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        // Events still go out after cancel or endOfStream, while Flutter's sink
                        // drops them once its stream has ended or been replaced.
                        messenger.send(name, Collections.singletonList(event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null, null);
                    }
                });
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                // Cancel succeeds even with no active stream, where Flutter replies with an error.
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
