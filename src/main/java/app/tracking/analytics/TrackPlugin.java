/*
 * Answers calls on the inke_data_analytics method channel: getPlatformVersion returns the Android
 * release string, track forwards a map of event fields to TrackParams.track, and any other method
 * is reported as not implemented.
 */
package app.tracking.analytics;

import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class TrackPlugin implements MethodChannel.MethodCallHandler {

  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "inke_data_analytics");
    channel.setMethodCallHandler(new TrackPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "getPlatformVersion":
        result.success("Android " + Build.VERSION.RELEASE);
        break;
      case "track":
        Object arguments = call.arguments;
        if (arguments instanceof Map){
          Map<String,?> dataMap = (Map<String, ?>) arguments;
          TrackParams.track(dataMap);
          // Replies success even when TrackParams drops the event, since track returns nothing.
          result.success(null);
        } else{
          String details = "";
          String message = "埋点参数必须为Map类型";
          // The message is passed as the error code; both message and details are empty.
          result.error(message,details,details);
        }
        break;
      default:
        result.notImplemented();
        break;
    }
  }
}
