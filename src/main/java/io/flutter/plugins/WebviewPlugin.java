/*
 * Connects a Flutter method channel to native web-page screens through the default EventBus.
 * onMethodCall dispatches each call: launch starts the H5 activity from the call's arguments,
 * canLaunch checks the url, and closeWebView and evaluateJavascript only post events for whichever
 * bus subscriber handles them. JavaScript messages arrive as JavaScriptMessage events and are sent
 * back to Dart as "javascriptChannelMessage" calls. The channel lives in a static field that both
 * registration paths overwrite. The constructor subscribes the instance to the bus, and release
 * must be called to unsubscribe it.
 */
package io.flutter.plugins;

import app.cupid.webview.event.CloseWebViewEvent;
import app.cupid.webview.event.JavaScriptEvent;
import app.cupid.webview.event.JavaScriptMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talrivan.cupid.webview.InKeH5Activity;
import com.talrivan.cupid.webview.model.InKeH5ActivityParams;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/** WebviewPlugin */
public class WebviewPlugin  implements FlutterPlugin, MethodChannel.MethodCallHandler {

  /**
   * Channel name that the Dart side must use as well.
   */
  public static final String NAME = "plugins.yitaorelian.com/webview";
  /**
   * Static, so each registration replaces the previous channel, and every subscribed instance
   * sends on whichever channel was set last.
   */
  public static MethodChannel methodChannel;
  public Context mContext;

  /**
   * The instance receives bus events from construction until release, whether or not it is
   * attached to an engine yet.
   */
  public WebviewPlugin() {
    EventBus.getDefault().register(this);
  }

  /** Plugin registration. */
  public static void registerWith(FlutterActivity activity) {
    // The old embedding path uses the activity itself as the context that launch starts the H5
    // screen from.
    methodChannel = new MethodChannel(activity.getFlutterView(), NAME);
    WebviewPlugin plugin = new WebviewPlugin();
    plugin.mContext = activity;
    methodChannel.setMethodCallHandler(plugin);
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), NAME);
    methodChannel.setMethodCallHandler(this);
    mContext = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // The handler is cleared and the event-bus registration undone; the static channel remains.
    methodChannel.setMethodCallHandler(null);
    release();
  }

  /**
   * MAIN delivery puts invokeMethod on the platform thread, which Flutter method channels require.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  @Keep
  public void onEventMainThread(JavaScriptMessage event) {
    if (event != null) {
      try {
        HashMap<String, Object> callMap = new HashMap<>();
        callMap.put("message", event.message);
        // Dart receives a map with the single key "message" holding the page's text.
        methodChannel.invokeMethod("javascriptChannelMessage", callMap);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Any method name not listed falls to notImplemented.
    switch (call.method) {
      case "launch": {
        launch(call, result);
        break;
      }
      case "canLaunch": {
        canLaunch(call, result);
        break;
      }
      case "closeWebView": {
        closeWebView(call, result);
        break;
      }
      case "evaluateJavascript": {
        evaluateJavascript(call, result);
        break;
      }
      default: {
        result.notImplemented();
      }
    }
  }

  private void canLaunch(MethodCall call, MethodChannel.Result result) {
    String url = call.argument("url");
    // isEmpty is checked first, so a null url gives false without calling startsWith; a url
    // beginning "https" passes because it starts with "http", while one beginning "ftp" fails.
    result.success(!TextUtils.isEmpty(url) && url.startsWith("http"));
  }

  private void launch(MethodCall call, MethodChannel.Result result) {
    // A context is needed to start the activity.
    if (mContext == null) return;
    InKeH5ActivityParams h5ActivityParams = new InKeH5ActivityParams();
    h5ActivityParams.url = call.argument("url");
    h5ActivityParams.title = call.argument("title");
    // call.argument returns null for a missing key, so absent flags reach the params as null.
    h5ActivityParams.needAtom = call.argument("needAtom");
    h5ActivityParams.needShowNativeTitleBar = call.argument("needShowNativeTitleBar");
    h5ActivityParams.fitSystemUI = call.argument("fitSystemUI");
    InKeH5Activity.start(mContext, h5ActivityParams);
    result.success(true);
  }

  private void closeWebView(MethodCall call, MethodChannel.Result result) {
    EventBus.getDefault().post(new CloseWebViewEvent());
    // The reply is an empty string and does not carry any subscriber's outcome.
    result.success("");
  }

  private void evaluateJavascript(MethodCall call, MethodChannel.Result result) {
    if (call == null) return;
    // The arguments must be a map whose "jscode" entry holds the script.
    Map<String, String> map = (Map) call.arguments;
    String js = map.get("jscode");

    // Null or empty code is not posted, but the call is still answered with null.
    if (!TextUtils.isEmpty(js)) {
      EventBus.getDefault().post(new JavaScriptEvent(js));
    }
    result.success(null);
  }

  public void release() {
    // Undoes the registration made in the constructor.
    EventBus.getDefault().unregister(this);
  }
}
