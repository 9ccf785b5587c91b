/*
 * Registers an LXVideoCaptureFactory as ZegoLiveRoomPlugin's external video capture factory each
 * time the plugin attaches to a Flutter engine, then opens the "talrivan_ktv" method channel,
 * which answers every call as not implemented.
 */
package app.ktv.plugin;

import com.talrivan.ktv.mediaplayer.LXVideoCaptureFactory;
import com.zego.zegoliveroomplugin.ZegoLiveRoomPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class KtvPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public MethodChannel channel;

    public void registerCaptureFactory() {
        ZegoLiveRoomPlugin.setExternalVideoCaptureFactory(new LXVideoCaptureFactory());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        registerCaptureFactory();
        channel = new MethodChannel(binding.getBinaryMessenger(), "talrivan_ktv");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dart callers of any method get a MissingPluginException.
        result.notImplemented();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The registered capture factory is left in place here.
        channel.setMethodCallHandler(null);
    }
}
