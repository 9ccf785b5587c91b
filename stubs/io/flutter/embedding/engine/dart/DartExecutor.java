// Stand-in for the Flutter engine's DartExecutor, the engine's BinaryMessenger. It keeps the Java
// handler of each channel and plays the Dart side: dartCall and dartListen reach those handlers,
// and setDartHandler receives what Java sends. Nothing of Dart itself runs.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private volatile boolean executingDart;

    public boolean isExecutingDart() {
        return executingDart;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        // Only sets the flag; Flutter's executor would load and start the entrypoint's Dart code,
        // and it ignores a second call while already running.
        executingDart = true;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // Messages pass as plain objects; Flutter's messenger carries encoded ByteBuffers to the
        // Dart side.
        BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart != null) {
            dart.onMessage(message, callback == null ? reply -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    /** The channels that have a Java handler. */
    public Set<String> channels() {
        return new TreeSet<>(handlers.keySet());
    }

    /** Dart side: receives what Java sends on the channel; null removes the listener. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Dart side: a method call to the channel's Java handler; with none, notImplemented. */
    public void dartCall(String channel, String method, Object arguments, MethodChannel.Result result) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMessage(new MethodCall(method, arguments), reply -> MethodChannel.deliver(reply, result));
    }

    /** Dart side: listens to an event channel; events reach the sink. */
    public void dartListen(String channel, Object arguments, EventChannel.EventSink sink) {
        setDartHandler(channel, (message, reply) -> {
            if (message == null) {
                sink.endOfStream();
            } else if (((List<?>) message).size() == 1) {
                sink.success(((List<?>) message).get(0));
            } else {
                List<?> error = (List<?>) message;
                sink.error((String) error.get(0), (String) error.get(1), error.get(2));
            }
        });
        dartCall(channel, "listen", arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                sink.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                sink.error("notImplemented", channel, null);
            }
        });
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
