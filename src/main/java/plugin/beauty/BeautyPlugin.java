/*
 * Bridges Flutter calls on a method channel to the process-wide BeautyFilterManager singleton,
 * which holds the actual filter state. Attaching to the engine creates the channel, installs this
 * object as its handler and initialises the manager with the application context in the same step.
 * Each incoming call names one adjustment: the handler unpacks its numeric argument, narrows it to
 * float and forwards it to the matching setter, or applies a whole parameter map at once.
 * Detaching only removes the handler so the engine stops routing calls here.
 */
package plugin.beauty;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.beauty.filter.BeautyFilterManager;

/** 美颜插件 */
public class BeautyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  public MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the one used on the Dart side exactly, or calls never reach this
    // handler.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "com.talrivan.cupid/beauty");
    channel.setMethodCallHandler(this);

    // 初始化美颜库
    BeautyFilterManager.getInstance().init(flutterPluginBinding.getApplicationContext());
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Dispatch is by exact method name; the setter branches fall through to the shared
    // success(null) at the end, while loadSticker and unknown names reply and return early so each
    // call is answered exactly once.
    if (call.method.equals("setBeautyBase")) {
      // Dart doubles arrive as java.lang.Double through the standard codec, so the argument is
      // unboxed to double and then narrowed to float, e.g. 0.5 becomes 0.5f; a missing value
      // throws NullPointerException on unboxing and an integer-typed value throws
      // ClassCastException.
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setFilterLevel(value);
    } else if (call.method.equals("setBeautySmooth")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setSmoothLevel(value);
    } else if (call.method.equals("setBeautyWhite")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setWhiteLevel(value);
    } else if (call.method.equals("setBeautyPink")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setPinkLevel(value);
    } else if (call.method.equals("setBeautyRedden")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setReddenLevel(value);
    } else if (call.method.equals("setReshapeFaceThin")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setFaceThinLevel(value);
    } else if (call.method.equals("setReshapeEyeEnlarge")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setEyeEnlargeLevel(value);
    } else if (call.method.equals("setReshapeForeHead")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setForeheadLevel(value);
    } else if (call.method.equals("setReshapeNoseThin")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setNoseThinLevel(value);
    } else if (call.method.equals("setReshapeMouth")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setMouthLevel(value);
    } else if (call.method.equals("setReshapeFaceLittle")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setFaceLittleLevel(value);
    } else if (call.method.equals("setReshapeChin")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setChinLevel(value);
    } else if (call.method.equals("setReshapeFaceNarrow")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setFaceNarrowLevel(value);
    } else if (call.method.equals("setReshapeCheek")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setCheekLevel(value);
    } else if (call.method.equals("setReshapeJaw")) {
      float value = (float)(double)call.argument("value");
      BeautyFilterManager.getInstance().setJawLevel(value);
    } else if (call.method.equals("setFullBeautyParams")) {
      // The map must carry all fifteen keys with double values; every key is read before any
      // setter runs, so an absent or non-double entry throws during the reads and leaves the
      // manager unchanged.
      HashMap<String, Object> beautyParams = call.argument("beautyParams");

      double base = (double) beautyParams.get("base");
      double smooth = (double) beautyParams.get("smooth");
      double white = (double) beautyParams.get("white");
      double pink = (double) beautyParams.get("pink");
      double redden = (double) beautyParams.get("redden");

      double faceThin = (double) beautyParams.get("faceThin");
      double eyeEnlarge = (double) beautyParams.get("eyeEnlarge");
      double foreHead = (double) beautyParams.get("foreHead");
      double noseThin = (double) beautyParams.get("noseThin");
      double mouth = (double) beautyParams.get("mouth");
      double faceLittle = (double) beautyParams.get("faceLittle");
      double chin = (double) beautyParams.get("chin");
      double faceNarrow = (double) beautyParams.get("faceNarrow");
      double cheek = (double) beautyParams.get("cheek");
      double jaw = (double) beautyParams.get("jaw");

      // Values are applied in the same order and with the same double-to-float narrowing as the
      // single-value branches above.
      BeautyFilterManager manager = BeautyFilterManager.getInstance();

      manager.setFilterLevel((float) base);
      manager.setSmoothLevel((float) smooth);
      manager.setWhiteLevel((float) white);
      manager.setPinkLevel((float) pink);
      manager.setReddenLevel((float) redden);
      
      manager.setFaceThinLevel((float) faceThin);
      manager.setEyeEnlargeLevel((float) eyeEnlarge);
      manager.setForeheadLevel((float) foreHead);
      manager.setNoseThinLevel((float) noseThin);
      manager.setMouthLevel((float) mouth);
      manager.setFaceLittleLevel((float) faceLittle);
      manager.setChinLevel((float) chin);
      manager.setFaceNarrowLevel((float) faceNarrow);
      manager.setCheekLevel((float) cheek);
      manager.setJawLevel((float) jaw);
    } else if (call.method.equals("resetBeautyParams")) {
      // Takes no arguments and, like the setters, replies with a null success.
      BeautyFilterManager.getInstance().resetAll();
    } else if (call.method.equals("setFaceReshapeEnable")) {
      // The boolean is auto-unboxed, so a missing enable argument throws NullPointerException.
      boolean enable = call.argument("enable");
      BeautyFilterManager.getInstance().setReshapeEnabled(enable);
    }
    else if (call.method.equals("loadSticker")) {
      // The path is handed to the manager as-is and echoed back as the call's result, so Dart
      // receives the path it sent; the early return keeps success from being sent a second time.
      String stickerPath = call.argument("stickerZipPath");
      BeautyFilterManager.getInstance().setMaterialPath(stickerPath);
      result.success(stickerPath);
      return;
    } else {
      // Unknown names report notImplemented, which surfaces in Dart as a MissingPluginException;
      // returning here skips the null success below.
      result.notImplemented();
      return;
    }

    // Reached only by branches that did not return, confirming the change with a null result.
    result.success(null);
  }
}
