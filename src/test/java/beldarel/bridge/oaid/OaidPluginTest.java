package beldarel.bridge.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidPluginTest {

    @Test
    public void fetchDeviceIdsAnswersCodeThenIdsAndCachedMapAfter() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();
        DartExecutor dart = engine.getDartExecutor();
        List<Map<?, ?>> events = new ArrayList<>();
        dart.dartListen("com.talrivan/oaid_event", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(new HashMap<>((Map<?, ?>) event)); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });

        assertEquals(MdidSdkHelper.INIT_INFO_RESULT_DELAY, call(dart));
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, events.size());
        Map<?, ?> ids = events.get(0);
        assertEquals(3, ids.size());
        for (String key : new String[]{"oaid", "vaid", "aaid"}) {
            assertFalse(((String) ids.get(key)).isEmpty());
        }

        assertEquals(10086, call(dart));
        assertEquals(2, events.size());
        assertEquals(ids, events.get(1));
    }

    private static Object call(DartExecutor dart) {
        Object[] reply = new Object[1];
        dart.dartCall("com.talrivan/oaid_plugin", "fetchDeviceIds", null, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply[0];
    }
}
