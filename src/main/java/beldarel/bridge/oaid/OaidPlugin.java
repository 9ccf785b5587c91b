/*
 * Gives Dart the device identifiers held by the LXIdentifierImpl singleton. onAttachedToEngine
 * creates the method and event channels, the main-thread handler and the identifier. A
 * fetchDeviceIds call either replies with a fixed code and pushes the stored ids over the event
 * stream, or starts a fetch with this plugin as the updater. The updater's onUpdate pushes any new
 * ids the same way. Pushes reach Dart only through the sink that onListen sets and onCancel
 * clears.
 */
package beldarel.bridge.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrivan.oaid.LXIdentifierImpl;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Oaid android 侧的回调
 **/
public class OaidPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, LXIdentifierImpl.DevicesIdsUpdater {


    public MethodChannel methodChannel;
    public EventChannel  eventChannel;
    /**
     * Set by onListen and cleared by onCancel; emitDeviceIds drops data while it is null.
     */
    public EventChannel.EventSink eventSink;
    public Handler handler;
    public Context context;

    public LXIdentifierImpl identifier;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.talrivan/oaid_plugin");
        methodChannel.setMethodCallHandler(this);

        eventChannel = new EventChannel(binding.getBinaryMessenger(), "com.talrivan/oaid_event");
        eventChannel.setStreamHandler(this);
        context = binding.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        identifier = LXIdentifierImpl.getInstance();

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Removes both channel handlers; eventSink keeps its current value.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method.equals("fetchDeviceIds")) {
            // 获取设备id
            replyDeviceIds(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    @Override
    public void onUpdate(Map<String, String> ids) {
        emitDeviceIds(ids);
    }

    public final void replyDeviceIds(MethodCall call, MethodChannel.Result result) {
        // 获取之前存储的 oaid
        Map<String, String> data = identifier.getData();

        if (data != null && !data.isEmpty()) {
            // 已有数据时返回固定码，数据通过事件通道推送
            result.success(10086);
            // Dart needs to be listening on the event channel before this call, because the stored
            // map is pushed only to a sink that is already set.
            emitDeviceIds(data);
        } else {
            // Replies with whatever fetchDeviceIds returns. Ids it reports through onUpdate on
            // this plugin are pushed on the event channel.
            result.success(
                    identifier.fetchDeviceIds(context, this)
            );
        }
    }

    /**
     * Checks eventSink once. On the main thread it sends at once; on any other thread it posts the
     * send to handler.
     */
    public final void emitDeviceIds(final Map<String, String> data) {

        if (eventSink != null) {
            // 消息的抛发必须要在主线程执行
            if(Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // 运行时重新读取 sink，Dart 已取消监听时丢弃
                        EventChannel.EventSink sink = getEventSink(OaidPlugin.this);
                        if (sink != null) {
                            sink.success(data);
                        }
                    }
                });
            }else {

                eventSink.success(data);
            }
        }
    }


    /**
     * Static accessor that the posted runnable uses to read the sink's value at the moment it
     * runs.
     */
    public static EventChannel.EventSink getEventSink(OaidPlugin plugin){
        return  plugin.eventSink;
    }
}
