/*
 * Gives Dart the startup trace data held by Tracer over one method channel: the event dump, an
 * elapsed-milliseconds value from Tracer.TraceTimer and its isNested flag, each returned as it
 * comes. It is set up through the engine binding or, for the older FlutterActivity embedding,
 * through registerWith, which does nothing when the activity already has the plugin.
 */
package io.flutter.plugins;

import app.install.util.Tracer;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TracePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public MethodChannel channel;
    public static final String CHANNEL_NAME = "com.talrivan.cupid/trace_plugin";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public static void registerWith(FlutterActivity activity) {
        if (activity.hasPlugin(CHANNEL_NAME)) {
            return;
        }
        final MethodChannel channel = new MethodChannel(activity.getFlutterView(), CHANNEL_NAME);
        channel.setMethodCallHandler(new TracePlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("dumpTraceEvent")) {
            // Each known name returns the Tracer value unchanged; any other name gets
            // notImplemented.
            result.success(Tracer.dumpTraceEvents());
        } else if (call.method.equals("dumpFirstEventBeginTime")) {
            result.success(Tracer.TraceTimer.takeElapsedMillis());
        } else if (call.method.equals("dumpHotStartStatus")) {
            result.success(Tracer.TraceTimer.isNested());
        } else {
            result.notImplemented();
        }
    }
}
