/*
 * Bridges log calls from a Flutter method channel named "logger" into IKLogRecorder.
 * onAttachedToEngine registers this instance on the channel. onMethodCall answers
 * "getPlatformVersion" directly and passes "log" to handleLogCall. handleLogCall posts the level
 * and text as a Message to a background HandlerThread and replies at once. handleMessage then runs
 * on that thread and writes the text at the matching level.
 */
package app.logger;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavatro.ingkee.logger.recorder.IKLogRecorder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class LoggerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, Handler.Callback {
    /**
     * Bound to the started thread's looper with this class as callback, so log messages are
     * handled one at a time off the channel's calling thread.
     */
    public final Handler handler;
    /**
     * Static, so attaching a second instance replaces the one channel reference that every
     * instance uses on detach.
     */
    public static MethodChannel methodChannel;

    public LoggerPlugin() {
        HandlerThread handlerThread = new HandlerThread("LoggerPlugin_Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message message) {
        String msg = (String)message.obj;
        // what 为日志级别：0 debug，1 info，2 warning，3 error
        switch (message.what) {
            case 0:
                IKLogRecorder.d("Flutter-Cupid", msg);
                break;
            case 1:
                IKLogRecorder.i("Flutter-Cupid", msg);
                break;
            case 2:
                IKLogRecorder.w("Flutter-Cupid", msg);
                break;
            case 3:
                IKLogRecorder.e("Flutter-Cupid", msg);
                break;
            // Levels outside 0 to 3 are dropped without writing anything.
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "logger");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
    }

    public final void handleLogCall(MethodCall methodCall, MethodChannel.Result result) {
        int level = 0;
        // An absent level defaults to 0, debug; a present one must be an Integer for this unboxing
        // assignment to succeed.
        if (null != methodCall.argument("level")) {
            level = methodCall.argument("level");
        }
        String msg = methodCall.argument("log");
        // what carries the level and obj carries the text, which is the pair handleMessage reads
        // back.
        Message.obtain(handler, level, msg).sendToTarget();
        // Success is sent before the queued message runs, so the Dart side does not wait for the
        // write.
        result.success(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("log")) {
            handleLogCall(call, result);
        } else {
            result.notImplemented();
        }
    }

}
