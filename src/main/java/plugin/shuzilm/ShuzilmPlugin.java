/*
 * Bridges a native ID agent singleton to Flutter: a method channel answers init, smid, oaid and
 * status requests, and an event channel pushes values that the agent reports later. When an ID is
 * already cached it is returned at once; otherwise a fetch is started and an empty string is
 * returned, and the value arrives later through update, which this plugin receives as an Observer
 * of the agent. requestStatus tracks smid progress through start, wait and done, so Dart can poll
 * it with getStatus. The activity captured on attach supplies the application context and the UI
 * thread for events, so init and the fetch calls need an attached activity first.
 */
package plugin.shuzilm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.talrivan.cupid.shuzilm.ShuzilmAgent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Observable;
import java.util.Observer;

import app.channel.reader.helper.ChannelInfo;

public class ShuzilmPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, Observer {

  public MethodChannel methodChannel;
  public EventChannel eventChannel;
  /**
   * Non-null only while a Dart listener is subscribed; onCancel sets it back to null.
   */
  public EventChannel.EventSink eventSink;
  public Activity activity;

  /**
   * Written by handleSmid and by update, which may run on whatever thread the agent notifies from;
   * volatile so getStatus sees the latest write.
   */
  public volatile String requestStatus = "";

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // Refreshed again on reattach after a configuration change; the detach callbacks leave the
    // reference unchanged.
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

  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {


    methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/shuzilm");
    methodChannel.setMethodCallHandler(this);

    eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/shuzilmEvent");
    eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
      }

      @Override
      public void onCancel(Object arguments) {
        eventSink = null;
      }
    });

    // Subscribes to value notifications; onDetachedFromEngine removes this observer so the agent
    // singleton stops calling into a detached plugin.
    ShuzilmAgent.getInstance().addObserver(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    methodChannel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
    ShuzilmAgent.getInstance().deleteObserver(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "init":
        ShuzilmAgent.getInstance().init(activity.getApplicationContext());
        result.success(null);
        break;
      case "getSmid":
        handleSmid(call, result);
        break;
      case "getOaid":
        handleOaid(call, result);
        break;
      case "getStatus":
        handleStatus(call, result);
        break;
      default:
        // Flutter reports this to Dart as a MissingPluginException.
        result.notImplemented();
        break;
    }
  }

  public final void handleStatus(MethodCall call, MethodChannel.Result result) {
    // Returns an empty string until the first getSmid call sets a status.
    result.success(requestStatus);
  }

  public final void handleSmid(MethodCall call, MethodChannel.Result result) {

    requestStatus = "start_request_smid";

    // A non-empty cached smid is returned directly and no fetch is made.
    String smid = ShuzilmAgent.getInstance().getSmid();
    if (!TextUtils.isEmpty(smid)) {
      requestStatus = "done_request_smid";
      result.success(smid);
    } else {
      Context context = activity.getApplicationContext();
      // Set before the fetch starts, so an answer that comes first is not overwritten.
      requestStatus = "wait_response_smid";
      ShuzilmAgent.getInstance().fetchSmid(context, getChannelName(context));
      // An empty string tells Dart the smid is not ready yet; it arrives later as an event, and
      // update moves the status to done.
      result.success("");
    }
  }

  public final void handleOaid(MethodCall call, MethodChannel.Result result) {
    // The oaid path keeps no status and follows the same cached-or-fetch pattern.
    String oaid = ShuzilmAgent.getInstance().getOaid();
    if (!TextUtils.isEmpty(oaid)) {
      result.success(oaid);
    } else {
      Context context = activity.getApplicationContext();
      ShuzilmAgent.getInstance().fetchOaid(context);
      result.success("");
    }
  }


  @Override
  public void update(Observable o, Object arg) {

    // Arguments that are not a Pair are ignored.
    if (arg instanceof Pair) {
      Pair kv = (Pair) arg;
      // smid 到达即完成请求，与是否有监听无关；在事件发出前设置
      if ("smid".equals(kv.first) && kv.second != null) {
        requestStatus = "done_request_smid";
      }
      // A pair with a null key or value is only logged; when no listener is attached the value is
      // dropped, though the smid status above is still updated.
      if (kv.first == null || kv.second == null) {
        Log.e("ShuziLmPlugin", "update fail, pair element is null:" + kv);
      } else if (eventSink != null){
        if (kv.first.equals("smid")) {
          // Example: the pair ("smid", "abc") becomes {"smid": "abc"}; the value is inserted by
          // String.format as it is.
          String content = String.format("{\"smid\": \"%s\"}", kv.second);
          // Events are posted to the UI thread, which is where the event sink is meant to be
          // called from.
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Checked again because onCancel may clear the sink between posting and running.
              if (eventSink != null) {
                eventSink.success(content);
              }
            }
          });
        } else if (kv.first.equals("oaid")) {
          String content = String.format("{\"oaid\": \"%s\"}", kv.second);
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (eventSink != null) {
                eventSink.success(content);
              }
            }
          });
        }
      }
    }
  }

  public static String getChannelName(Context context) {
    // Falls back to a fixed channel constant when the lookup returns null or an empty string, so
    // fetchSmid always gets a non-empty channel.
    String channel =
        ChannelInfo.getChannel(context); // 获取渠道标记（可能会为null，需要确保保存的值非null）
    if (TextUtils.isEmpty(channel)) {
      channel = "TG000023322";
    }

    Log.d("ShuziLmPlugin", "channel=" + channel);
    return channel;
  }
}
