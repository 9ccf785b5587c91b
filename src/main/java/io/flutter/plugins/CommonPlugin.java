/*
 * Lets Dart open the system phone dialer over a method channel: a callPhone call carrying a
 * phoneNumber argument becomes an ACTION_DIAL intent with a tel: URI, started from the current
 * Activity. The plugin can be wired in two ways: through the static registerWith for the older
 * FlutterActivity embedding, or through onAttachedToEngine plus the ActivityAware callbacks for
 * the newer one. Either way this object ends up as the channel's handler, and dialing only happens
 * once mActivity holds an Activity.
 */
package io.flutter.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 常用的插件
 * 如：拨打电话等
 */
public class CommonPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler ,ActivityAware {
  public static final String NAME = "com.talrivan.cupid/common";
  public MethodChannel channel;
  public Activity mActivity;

  public static void registerWith(FlutterActivity activity) {
    // Returns early when the host already has a plugin under NAME, so the handler is not installed
    // a second time.
    if (activity.hasPlugin(NAME))
      return;
    CommonPlugin plugin = new CommonPlugin();
    plugin.mActivity = activity;
    // This channel is not kept in the channel field; only the engine path fills that field.
    new MethodChannel(activity.getFlutterView(), NAME).setMethodCallHandler(plugin);
  }

  /**
   * 拨打电话
   */
  public void callPhone(String phoneNumber){
     Intent intent = new Intent(Intent.ACTION_DIAL);
      // Example: phoneNumber "12345" becomes the URI tel:12345. ACTION_DIAL opens the dialer with
      // the number filled in, and the user still has to place the call.
      Uri data = Uri.parse("tel:" + phoneNumber);
      intent.setData(data);
      // mActivity is set by registerWith, onAttachedToActivity or a reattach after a configuration
      // change; before either, and while detached for a configuration change, the request is dropped.
      if(mActivity!=null){
        mActivity.startActivity(intent);
      }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    mActivity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), NAME);
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method){
      case "callPhone":
        String phoneNumber  = call.argument("phoneNumber");
        // A missing or empty number skips the dial but still answers success(null), so Dart gets
        // the same reply whether or not the dialer opened.
        if(!TextUtils.isEmpty(phoneNumber)){
          callPhone(phoneNumber);
        }
        result.success(null);
        break;
      // Any method name other than callPhone is reported back to Dart as not implemented.
      default:result.notImplemented();
    }
  }

}
