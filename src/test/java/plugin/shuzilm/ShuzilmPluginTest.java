/*
 * Drives the Shuzilm plugin through its method and event channels on the app's engine. The first
 * test calls init, sees getSmid answer an empty string, polls getStatus until "done_request_smid"
 * and then checks the smid's form; it then listens on the event channel, where a first getOaid
 * answers empty and the oaid comes as a JSON event, after which getOaid answers that same value.
 * The second test nulls ShuzilmAgentProxy's static agent class and checks that fetchSmid neither
 * throws nor creates an agent.
 */
package plugin.shuzilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.install.util.ShuzilmAgentProxy;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShuzilmPluginTest {
    /**
     * Set by the first test and used by call; the second test never touches it.
     */
    private DartExecutor dart;

    @Test
    public void idsComeOnTheEventChannelThenFromTheCache() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();
        dart = engine.getDartExecutor();

        // 没有监听时 smid 到达, 状态同样完成
        assertNull(call("init"));
        // Before the id arrives getSmid answers an empty string.
        assertEquals("", call("getSmid"));
        // Polls for up to 500 rounds of 20 ms, about 10 s, calling getStatus each round.
        for (int i = 0; i < 500 && !"done_request_smid".equals(call("getStatus")); i++) {
            Thread.sleep(20);
        }
        assertEquals("done_request_smid", call("getStatus"));
        String smid = (String) call("getSmid");
        // Exactly 32 lowercase hex digits; the smid itself is the failure message.
        assertTrue(smid, smid.matches("[0-9a-f]{32}"));

        List<Object> events = new ArrayList<>();
        dart.dartListen("com.talrivan.cupid/shuzilmEvent", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });
        // The first getOaid answers an empty string; the oaid itself comes as the first event.
        assertEquals("", call("getOaid"));
        String oaid = (String) await(events, 1);
        // The event is the JSON text {"oaid": "<value>"}, and getOaid now answers that value, so
        // the two must agree.
        assertEquals(oaid, "{\"oaid\": \"" + call("getOaid") + "\"}");
    }

    /** 没有 ShuzilmAgent 类时代理只记日志, 不抛出 */
    @Test
    public void proxyWithoutAgentClassThrowsNothing() {
        Class<?> agentClass = ShuzilmAgentProxy.shuzilmAgentClass;
        ShuzilmAgentProxy.shuzilmAgentClass = null;
        try {
            ShuzilmAgentProxy proxy = new ShuzilmAgentProxy();
            proxy.fetchSmid(RuntimeEnvironment.getApplication(), "TG000023322");
            // With no class the proxy makes no agent, and fetchSmid returns normally.
            assertNull(proxy.agentInstance);
        } finally {
            // Restores the static so later tests see the real agent class.
            ShuzilmAgentProxy.shuzilmAgentClass = agentClass;
        }
    }

    /**
     * Sleeps 20 ms, then runs pending main-looper tasks, for up to 500 rounds; when count is never
     * reached, get throws IndexOutOfBoundsException.
     */
    private static Object await(List<Object> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(count - 1);
    }

    /**
     * An error keeps only its code; a reply that does not come before dartCall returns leaves "no
     * reply".
     */
    private Object call(String method) {
        Object[] reply = {"no reply"};
        dart.dartCall("com.talrivan.cupid/shuzilm", method, null, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply[0];
    }
}
