/*
 * Sends four log calls on the logger channel with levels 0 to 3. They must reach Android's log
 * under the Flutter-Cupid tag in order, as debug, info, warn and error, each with its own text.
 */
package app.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.flutter.http.DartReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoggerPluginTest {

    @Test
    public void logWritesEachLevelFromDart() throws Exception {
        for (int level = 0; level < 4; level++) {
            Map<String, Object> args = new HashMap<>();
            args.put("level", level);
            args.put("log", "line " + level);
            DartReply reply = new DartReply();
            FlutterEngineManager.getInstance().getEngine().getDartExecutor().dartCall("logger", "log", args, reply);
            // Checked right after dartCall with no waiting, so the logger must answer before the
            // call returns.
            assertTrue(reply.done);
        }
        // Indexed by the Dart level: 0 maps to DEBUG, 1 to INFO, 2 to WARN and 3 to ERROR.
        int[] expected = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Flutter-Cupid");
        // Log lines may land later than the reply, so this polls for up to about 10 seconds until
        // all four are there.
        for (int i = 0; i < 1000 && logs.size() < 4; i++) {
            Thread.sleep(10);
            logs = ShadowLog.getLogsForTag("Flutter-Cupid");
        }
        assertEquals(4, logs.size());
        for (int level = 0; level < 4; level++) {
            assertEquals(expected[level], logs.get(level).type);
            assertEquals("line " + level, logs.get(level).msg);
        }
    }
}
