// Stand-in for Flutter's MethodChannel over the stand-in BinaryMessenger.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    /**
     * No codec is taken here, while Flutter's channel encodes calls with StandardMethodCodec
     * unless given another.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Result result = replyResult(reply);
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                // The stack trace goes in as the error details, while Flutter sends null details
                // and puts the trace in a fourth envelope field.
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> deliver(reply, callback));
    }

    /** A Result that answers through a messenger reply, as the engine's envelope codec would. */
    public static Result replyResult(final BinaryMessenger.BinaryReply reply) {
        return new Result() {
            @Override
            public void success(Object result) {
                reply.reply(Collections.singletonList(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void notImplemented() {
                reply.reply(null);
            }
        };
    }

    /** Reads a messenger reply back into a Result. */
    public static void deliver(Object reply, Result result) {
        if (reply == null) {
            result.notImplemented();
            return;
        }
        java.util.List<?> envelope = (java.util.List<?>) reply;
        if (envelope.size() == 1) {
            result.success(envelope.get(0));
        } else {
            result.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
