package app.logger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoggerPluginTest {

    @Test
    public void logWritesEachLevelFromDart() throws Exception {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false, false);
        engine.getPlugins().add(new LoggerPlugin());
        final List<Object> replies = new ArrayList<>();
        for (int level = 0; level < 4; level++) {
            Map<String, Object> args = new HashMap<>();
            args.put("level", level);
            args.put("log", "line " + level);
            engine.getDartExecutor().dartCall("logger", "log", args, new MethodChannel.Result() {
                public void success(Object result) { replies.add("ok"); }
                public void error(String code, String msg, Object details) { replies.add(code); }
                public void notImplemented() { replies.add("notImplemented"); }
            });
        }
        assertEquals(4, replies.size());
        int[] expected = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        List<ShadowLog.LogItem> logs = new ArrayList<>();
        for (int i = 0; i < 100 && logs.size() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            logs = ShadowLog.getLogsForTag("Flutter-Cupid");
        }
        assertEquals(4, logs.size());
        for (int level = 0; level < 4; level++) {
            assertEquals(expected[level], logs.get(level).type);
            assertEquals("line " + level, logs.get(level).msg);
        }
    }
}
