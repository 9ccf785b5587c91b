package plugin.vasdolly;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.Environment;

import app.cupid.plugin.engine.FlutterEngineManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VasDollyPluginTest {

    private static Object call(FlutterEngine engine, String method) {
        final Object[] reply = new Object[1];
        engine.getDartExecutor().dartCall("flutter_vas_dolly", method, null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        return reply[0];
    }

    @Test
    public void answersChannelPlatformVersionAndStorageRoot() {
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();

        // The test APK carries no channel block, so the default channel answers.
        assertEquals("TG000023322", call(engine, "getChannel"));
        assertEquals("Android " + Build.VERSION.RELEASE, call(engine, "getPlatformVersion"));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), call(engine, "getExternalStorageRootDirectory"));
    }
}
