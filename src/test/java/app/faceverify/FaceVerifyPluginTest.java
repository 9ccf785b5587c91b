package app.faceverify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cupid.plugin.engine.FlutterEngineManager;

import com.talrivan.cupid.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyPluginTest {
    private FlutterEngine engine;

    @Before
    public void setUp() {
        // The app's start built the engine; MainActivity attaches its plugins to itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        engine = FlutterEngineManager.getInstance().getEngine();
    }

    /** Sends the call as Dart does and pumps the main looper; the reply is the value, or [code, message]. */
    private Object call(String method, Object args) {
        final Object[] reply = new Object[1];
        engine.getDartExecutor().dartCall("talrivan_faceverify", method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = List.of(errorCode, errorMessage);
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    @Test
    public void verifyIdChecksDateAndCheckDigit() {
        assertEquals(true, call("verifyId", Map.of("id", "11010519491231002x")));
        assertEquals(false, call("verifyId", Map.of("id", "110105194912310021")));
        assertEquals(false, call("verifyId", Map.of("id", "")));
    }

    @Test
    public void openCloudFaceServiceAnswersTheResultMapOrTheLoginError() {
        Map<String, Object> args = new HashMap<>();
        args.put("userName", "张三");
        args.put("idType", "01");
        args.put("idNo", "11010519491231002X");
        args.put("orderNo", "order-1");
        args.put("appId", "app");
        args.put("version", "1.0.0");
        args.put("nonce", "n0nce");
        args.put("userId", "u1");
        args.put("sign", "s1");
        args.put("mode", 1);
        args.put("keyLicence", "licence");
        args.put("compareType", "none");
        Map<?, ?> reply = (Map<?, ?>) call("openCloudFaceService", args);
        assertEquals(true, reply.get("isSuccess"));
        assertEquals("order-1", reply.get("orderNo"));
        assertEquals(40, ((String) reply.get("sign")).length());

        args.put("idNo", "110105194912310021");
        assertEquals(List.of("41002", "身份证号码有误"), call("openCloudFaceService", args));
    }
}
