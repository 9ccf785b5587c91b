/*
 * Bridges a Flutter method channel to the badge manager. On engine attach it keeps the application
 * context, registers itself as the channel's handler, and lets the manager pick a provider for the
 * current home screen, so that later "updateBadgeCount" calls can be forwarded to it.
 */
package app.plugins.badge;

import app.plugins.badge.manager.BadgeManager;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BadgePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel channel;
    public Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        this.context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/badge");
        channel.setMethodCallHandler(this);
        BadgeManager.getInstance().initBadger(context);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the handler is cleared; the manager's chosen provider stays in place.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("updateBadgeCount")) {
            handleUpdateBadgeCount(call, result);
        } else {
            result.notImplemented();
        }
    }

    public final void handleUpdateBadgeCount(MethodCall call, MethodChannel.Result result) {
        Log.i("AcmeBadgePlugin", "handleUpdateBadgeCount: ");
        // A missing "count" answers false rather than an error, the same value the manager returns
        // when no provider was chosen.
        if (call.hasArgument("count")) {
            int count = call.argument("count");
            result.success(BadgeManager.getInstance().updateBadgeCount(context, count));
        } else {
            result.success(false);
        }
    }
}
