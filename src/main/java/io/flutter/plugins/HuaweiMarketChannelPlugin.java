/*
 * Serves one query, getMarketTrackId, over a method channel. When PlatformUtil reports a supported
 * OS version, it returns PlatformUtil's track id and logs it; otherwise it logs a warning and
 * answers with an error coded "-1". It can be registered through registerWith for the older
 * FlutterActivity embedding or through onAttachedToEngine.
 */
package io.flutter.plugins;

import app.install.util.PlatformUtil;

import android.text.TextUtils;

import com.quavatro.ingkee.logger.recorder.IKLogRecorder;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class HuaweiMarketChannelPlugin implements FlutterPlugin,MethodChannel.MethodCallHandler  {

  public static final String NAME = "com.talrivan.cupid/huawei_market_channel";
  public static final String TAG = "HuaweiMarketChannelPlug";
  public MethodChannel channel;

  

  public static void registerWith(FlutterActivity activity) {
 
        // Skips registration when a plugin is already registered under NAME.
        if (activity.hasPlugin (NAME))
            return;
        new MethodChannel(activity.getFlutterView (), NAME)
                .setMethodCallHandler (new HuaweiMarketChannelPlugin());
  }

 


  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
      channel = new MethodChannel(binding.getBinaryMessenger(), NAME);
      channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
       channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {

    // Only getMarketTrackId is handled; any other method answers notImplemented.
    if(TextUtils.equals("getMarketTrackId",call.method)){
        if (PlatformUtil.isEmuiVersionAboveFour()) {
            String trackId = PlatformUtil.getMarketTrackId();
            // The result is sent before logging, and the return that follows keeps the error path
            // below from answering the same call a second time.
            result.success(trackId);
            IKLogRecorder.i(TAG,"getMarketTrackId : "+trackId);
            return;
        }
        IKLogRecorder.w(TAG,"getMarketTrackId error, current OS platform not support Huawei.");
        // Sends error code "-1" with the message and no details, which Dart receives as a
        // PlatformException.
        result.error("-1","current OS platform not support Huawei.",null);
     } else {
        result.notImplemented();
     }
  }

  
}
