/*
 * Answers Flutter calls on its channel with device facts: the OS release string, a channel value
 * obtained from ChannelInfo using the stored context, and the primary external storage root path.
 * Registration creates the channel and binds a new handler holding the registrar's context, which
 * the channel lookup needs.
 */
package plugin.vasdolly;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import app.channel.reader.helper.ChannelInfo;

public class VasDollyPlugin implements MethodChannel.MethodCallHandler {
    public Context context;

    public VasDollyPlugin(Context context) {
        this.context = context;
    }

    /**
     * Plugin registration.
     */
    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_vas_dolly");
        channel.setMethodCallHandler(new VasDollyPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("getChannel")) {
            String channel = ChannelInfo.getChannel(this.context);
            // TextUtils.isEmpty covers both null and empty, so Dart never receives either and gets
            // the fixed default string instead.
            result.success(TextUtils.isEmpty(channel) ? "TG000023322" : channel);
        } else if (call.method.equals("getExternalStorageRootDirectory")) {
            result.success(this.getExternalStorageRoot());
        } else {
            result.notImplemented();
        }
    }

    /**
     * 获取主存储设备根目录，例如：/storage/emulated/0
     */
    public String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
