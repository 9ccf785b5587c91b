/*
 * Connects push deep links to Dart over a method channel and an event channel. While attached to
 * an activity, the launching intent (at ON_CREATE) and each new intent go through
 * PushLinkExtractor. The pending link is then posted to the event sink on the main thread. With no
 * listener, the link waits until Dart calls getPushLinkData or starts listening. Because each link
 * is consumed once, it is delivered through the stream or the method call, not both.
 */
package app.cupid.plugin.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PushPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public Activity activity;
    public EventChannel.EventSink eventSink;
    public MethodChannel methodChannel;
    public EventChannel pushEventChannel;
    public Handler mainHandler;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Flutter expects EventSink calls on the platform thread, so sends are posted through this
        // main-looper handler.
        mainHandler = new Handler(Looper.getMainLooper());
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/push");
        methodChannel.setMethodCallHandler(this);
        pushEventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/push_event");
        pushEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
                // A link that arrived before the listener existed and that getPushLinkData has not
                // taken is delivered now.
                sendPendingLink();
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Handlers are cleared so the engine stops calling into this instance after detach.
        methodChannel.setMethodCallHandler(null);
        pushEventChannel.setStreamHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // Returning false reports the intent as not consumed by this plugin.
        binding.addOnNewIntentListener(intent -> {
                    handlePushIntent(intent);
                    return false;
                }
        );
        ((HiddenLifecycleReference) binding.getLifecycle()).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    handlePushIntent(activity.getIntent());
                }
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Dropping the activity reference is all a config-change detach needs here, the same as a
        // full detach.
        onDetachedFromActivity();
    }

    /**
     * The recreated activity's intent was handled at the first attach, so only the activity and
     * the new-intent listener move to the new binding.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        binding.addOnNewIntentListener(intent -> {
                    handlePushIntent(intent);
                    return false;
                }
        );
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    /**
     * With no sink attached the link stays pending, for getPushLinkData or the first listener.
     */
    public final void handlePushIntent(Intent intent) {
        PushLinkExtractor.getInstance().extractFromIntent(intent);
        sendPendingLink();
    }

    /**
     * Without a sink nothing is consumed, so the link stays pending.
     */
    private void sendPendingLink() {
        if (eventSink != null) {
            String link = PushLinkExtractor.getInstance().consumePendingLink();
            if (link != null) {
                // Dart may cancel before the post runs; the link then stays pending.
                mainHandler.post(() -> {
                    if (eventSink != null) {
                        eventSink.success(link);
                    } else {
                        PushLinkExtractor.getInstance().setPendingLink(link);
                    }
                });
            }
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Sends null to Dart when no link is pending. Taking the link here means the event stream
        // will not also deliver it.
        if (call.method.contentEquals("getPushLinkData")) {
            result.success(PushLinkExtractor.getInstance().consumePendingLink());
        } else {
            result.notImplemented();
        }
    }
}
