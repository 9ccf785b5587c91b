/*
 * Answers device queries from Dart over one method channel. It returns the screen width and height
 * as ScreenSize reports them, a JSON list of installed accessibility services, and turns
 * screen-capture protection (FLAG_SECURE) on or off for the current Activity window. The size
 * queries use mContext, which is the activity in registerWith or the application context in
 * onAttachedToEngine. The window methods need activityPluginBinding, which only the ActivityAware
 * callbacks set, so they do nothing until an Activity is attached. The channel is a static field
 * shared by all instances, and each registration replaces it.
 */
package io.flutter.plugins;

import app.cupid.plugin.accessibility.AccessibilityInfoCollector;
import app.install.util.ScreenSize;

import base.view.util.WindowDecorUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.talrivan.cupid.security.AccessibilityInfo;
import com.quavatro.ingkee.base.utils.GlobalContext;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class DevicePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  public static final String NAME = "plugins.yitaorelian.com/device";

  public Context mContext;

  public ActivityPluginBinding activityPluginBinding;

  /**
   * Static, so each registerWith or onAttachedToEngine call overwrites it, and
   * onDetachedFromEngine clears the handler of whichever channel was set last.
   */
  public static MethodChannel methodChannel;

  public static void registerWith(FlutterActivity activity) {
    methodChannel =
        new MethodChannel(
            activity.getFlutterView(),
            NAME
        );

    final DevicePlugin instance = new DevicePlugin();
    instance.mContext = activity;

    methodChannel.setMethodCallHandler(instance);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activityPluginBinding = binding;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A configuration change is handled like a full detach and the later reattach like a fresh
    // attach, so the window methods return without effect in between.
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(
      ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    activityPluginBinding = null;
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    methodChannel = new MethodChannel(binding.getBinaryMessenger(), NAME);
    methodChannel.setMethodCallHandler(this);
    mContext = binding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    methodChannel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "getScreenWidth":
        int screenWidth = ScreenSize.getScreenWidth(mContext);
        Log.e("DevicePlugin", "getScreenWidth======" + screenWidth);
        result.success(screenWidth);
        break;
      case "getScreenHeight":
        int screenHeight = ScreenSize.getScreenHeight(mContext);
        Log.e("DevicePlugin", "getScreenHeight======" + screenHeight);
        result.success(screenHeight);
        break;
      case "getInstalledAccessibilityServiceList":
        result.success(getInstalledAccessibilityServiceList());
        break;
      // Both screen-guard calls report true even when no Activity is attached and nothing was
      // changed.
      case "guardCaptureScreen":
        guardScreen(true);
        result.success(true);
        break;
      case "unGuardCaptureScreen":
        unguardScreen();
        result.success(true);
        break;

      default:
        result.notImplemented();
        break;
    }
  }

  //  获取手机已经安装了的无障碍插件
  public String getInstalledAccessibilityServiceList() {
    try {
      List<AccessibilityInfo> accessibilityInfoList = AccessibilityInfoCollector
          .collectAccessibilityInfo(GlobalContext.getAppContext());

      // Any exception while collecting or serialising is printed and turned into an empty string,
      // so Dart receives "" instead of an error.
      return new Gson().toJson(accessibilityInfoList);

    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public void guardScreen(boolean guard) {
    try {
      if (activityPluginBinding == null || activityPluginBinding.getActivity() == null) {
        return;
      }
      Activity activity = activityPluginBinding.getActivity();
      Window win = activity.getWindow();
      WindowManager wm = activity.getWindowManager();

      int flags = win.getAttributes().flags;

      // Returns when the window already has the requested state, which avoids re-adding the decor
      // view for nothing. Example: guard true while FLAG_SECURE is already set exits here, and
      // guard false while it is clear exits on the next branch.
      if (guard && (flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
        return;
      } else if (!guard && (flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
        return;
      }

      if (guard) {
        win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      } else {
        win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
      // An attached decor view is removed and added back with the updated attributes, so the
      // window manager applies the changed flag to a window that is already showing. A view that
      // is not attached is left alone.
      if (WindowDecorUtils.isDecorViewAttached(win.getDecorView())) {
        wm.removeViewImmediate(win.getDecorView());
        wm.addView(win.getDecorView(), win.getAttributes());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void unguardScreen() {
    try {
      if (activityPluginBinding == null || activityPluginBinding.getActivity() == null) {
        return;
      }
      Activity activity = activityPluginBinding.getActivity();
      Window win = activity.getWindow();
      // Clears the flag directly, without the state check or the remove and re-add step used in
      // guardScreen.
      win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
