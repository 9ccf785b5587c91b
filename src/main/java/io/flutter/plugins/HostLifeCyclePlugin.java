/*
 * Streams the host Activity's attach state to Dart as the strings "attached" and "detached" over
 * the host_lifecycle/event event channel. mAttached records the last full attach or detach, and
 * mEventSink holds the current Dart listener, if there is one. Each state change is pushed to that
 * sink, and a new listener gets the current state first from onListen. Detach and reattach for
 * configuration changes only log, so they leave both the state and the stream unchanged.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;

public class HostLifeCyclePlugin implements FlutterPlugin, ActivityAware, EventChannel.StreamHandler {
   public static final String TAG = "HostLifeCyclePlugin";

   public EventChannel mEventChannel;
   public EventChannel.EventSink mEventSink;
   /**
    * Starts false, so a listener that subscribes before any Activity attaches is told "detached".
    */
   public boolean mAttached;

   @Override
   public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
      Log.i(TAG, "onAttachedToEngine: ");
      mEventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "host_lifecycle/event");
      mEventChannel.setStreamHandler(this);
   }

   @Override
   public void onAttachedToActivity(ActivityPluginBinding binding) {
      Log.i(TAG, "onAttachedToActivity: ");
      mAttached = true;
      // Events raised before a Dart listener subscribes are dropped; onListen sends the current
      // state first.
      if (mEventSink != null) {
         mEventSink.success("attached");
      }
   }

   @Override
   public void onDetachedFromActivityForConfigChanges() {
      Log.i(TAG, "onDetachedFromActivityForConfigChanges: ");
   }

   @Override
   public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      Log.i(TAG, "onReattachedToActivityForConfigChanges: ");
   }

   @Override
   public void onDetachedFromActivity() {
      Log.i(TAG, "onDetachedFromActivity: ");
      mAttached = false;
      if (mEventSink != null) {
         mEventSink.success("detached");
      }
   }

   @Override
   public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
      Log.i(TAG, "onDetachedFromEngine: ");
      mEventChannel.setStreamHandler(null);
      // With the sink cleared, later lifecycle callbacks still update mAttached but send nothing.
      mEventSink = null;
   }

   @Override
   public void onListen(Object arguments, EventChannel.EventSink events) {
      mEventSink = events;
      mEventSink.success(mAttached ? "attached" : "detached");
   }

   @Override
   public void onCancel(Object arguments) {
      // After Dart cancels, state changes are only recorded in mAttached until the next onListen
      // reports them.
      mEventSink = null;
   }
}
