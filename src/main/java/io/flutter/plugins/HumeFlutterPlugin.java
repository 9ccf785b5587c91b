/*
 * Returns a distribution channel string to Dart: a getChannel call is answered with
 * HumeSDK.getChannel for the stored context, and any other method is logged and answered as not
 * implemented. mContext is the activity when registered through registerWith and the application
 * context when attached through onAttachedToEngine.
 */
package io.flutter.plugins;

import android.content.Context;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class HumeFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static final String NAME = "com.talrivan.cupid/hume";


    public MethodChannel channel;
    public Context mContext;

    public static void registerWith(FlutterActivity activity) {
        // Returns early when a plugin under NAME already exists, so the handler is not installed
        // twice.
        if (activity.hasPlugin(NAME))
            return;
        HumeFlutterPlugin plugin = new HumeFlutterPlugin();
        plugin.mContext = activity;
        new MethodChannel(activity.getFlutterView(), NAME)
                .setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getChannel")) {

            // Whatever HumeSDK returns for mContext is passed to Dart unchanged.
            result.success(HumeSDK.getChannel(mContext));

        } else {
            Log.e("flutter", "方法未实现! InkeSearchFlutterPlugin method=" + call.method);
            result.notImplemented();
        }
    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), NAME);
        channel.setMethodCallHandler(this);
        mContext = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is removed; the channel and context fields keep their values.
        channel.setMethodCallHandler(null);

    }
}
