/*
 * Starts MainActivity so the OAID plugin is attached to the engine, listens on its event channel
 * and calls fetchDeviceIds twice. Each call answers with the SDK's certificate error code. After
 * the main looper has run, no id event has reached the sink. The call helper reads the reply right
 * after dartCall, so it returns null unless the plugin answers before dartCall returns.
 */
package beldarel.bridge.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cupid.plugin.engine.FlutterEngineManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.talrivan.cupid.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidPluginTest {

    @Test
    public void fetchDeviceIdsAnswersCertRefusedAndSendsNoIds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();
        DartExecutor dart = engine.getDartExecutor();
        List<Object> events = new ArrayList<>();
        dart.dartListen("com.talrivan/oaid_event", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { events.add(code); }
            public void endOfStream() { }
        });

        // 证书由厂商签发，MSA 拒绝后返回证书错误码，不推送任何 id
        assertEquals(MdidSdkHelper.INIT_ERROR_CERT_ERROR, call(dart));
        // A repeated call gets the same certificate error, so the first refusal does not change
        // later answers.
        assertEquals(MdidSdkHelper.INIT_ERROR_CERT_ERROR, call(dart));
        // Runs posted main-thread work so that any event the plugin queued would reach the sink
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    private static Object call(DartExecutor dart) {
        // A one-element array lets the anonymous Result write the reply back. Errors store their
        // code in the same slot that a result would use.
        Object[] reply = new Object[1];
        dart.dartCall("com.talrivan/oaid_plugin", "fetchDeviceIds", null, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply[0];
    }
}
