package app.faceverify;

import android.app.Activity;
import android.os.Build;

import app.flutter.http.MainThreadResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Registers the "talrivan_faceverify" channel and dispatches its three methods. It keeps the
 * activity that face verification is launched from.
 */
public class FaceVerifyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  public MethodChannel channel;


  /**
   * Set when the plugin attaches (or reattaches after a configuration change) to an activity and
   * cleared when it detaches; startFaceVerify launches the SDK screens from it.
   */
  public Activity activity;
  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();

  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "talrivan_faceverify");
    channel.setMethodCallHandler(this);

  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Removing the handler stops channel calls from reaching this instance once the engine
    // detaches.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {

    // Every reply goes through the same wrapper, including the face result that arrives later from
    // SDK callbacks.
    MainThreadResult resultWrapper = new MainThreadResult(result);
    if (call.method.equals("getPlatformVersion")) {
      resultWrapper.success("Android " + android.os.Build.VERSION.RELEASE);
    } else if (call.method.equals("verifyId")) {
      String id = call.argument("id");
      // A null or empty id answers false rather than an error.
      resultWrapper.success(FaceVerifyManager.isValidIdCard(id));
    } else if (call.method.equals("openCloudFaceService")) {
      String faceId = call.argument("faceId");
      String userName = call.argument("userName");
      String idType = call.argument("idType");
      String idNo = call.argument("idNo");
      String orderNo = call.argument("orderNo");
      String appId = call.argument("appId");
      String version = call.argument("version");
      String nonce = call.argument("nonce");
      String userId = call.argument("userId");
      String sign = call.argument("sign");
      // 0 selects reflection liveness and any other value selects action liveness.
      int mode = call.argument("mode");
      String keyLicence = call.argument("keyLicence");
      String compareType = call.argument("compareType");
      FaceVerifyManager.startFaceVerify(activity,faceId, userName,idType,idNo,orderNo,
              appId,version,nonce,userId,sign,mode,keyLicence, compareType, resultWrapper);
    } else {
      // Unknown method names answer notImplemented.
      resultWrapper.notImplemented();
    }
  }

}
