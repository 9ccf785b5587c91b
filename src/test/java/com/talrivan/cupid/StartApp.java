/*
 * Runs the app's start path as one Robolectric test, then plays Dart's part for a script file.
 * LauncherActivity is set up, and the activity it starts is built as MainActivity from that same
 * intent. The FlutterEngine's DartExecutor then lists its registered channels. Each script line is
 * played against the executor, with the main looper pumped in real time so posted replies and
 * events are delivered and printed.
 */
package com.talrivan.cupid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): boots the app from LauncherActivity under Robolectric, prints what
 * started and the channels with a handler, then plays the Dart-side file given with -Ddart=FILE:
 * "call CHANNEL METHOD [JSON-ARGS]" and "listen CHANNEL".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // MainActivity is built from the intent LauncherActivity started, so it sees the same
        // extras a real launch passes.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FlutterEngine engine = main.getFlutterEngine();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
                + " -> " + launcher.getClass().getName() + " -> " + main.getClass().getName());
        DartExecutor dart = engine.getDartExecutor();
        System.out.println("dart entrypoint running: " + dart.isExecutingDart());
        for (String channel : dart.channels()) {
            System.out.println("channel " + channel);
        }
        String file = System.getProperty("dart");
        // Without -Ddart the run ends after printing what started.
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped; a line with any other first word
            // is echoed and ignored.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 4 keeps the JSON arguments whole even when they hold spaces: call a/b m
            // {"k": 1} splits into call, a/b, m and {"k": 1}.
            String[] parts = line.split("\\s+", 4);
            if (parts[0].equals("listen")) {
                String channel = parts[1];
                // Events are printed as they arrive for the rest of the run; the 200 ms pump lets
                // any that the listen itself triggers arrive before the next line.
                dart.dartListen(channel, null, new EventChannel.EventSink() {
                    public void success(Object event) {
                        System.out.println("event " + channel + " " + event);
                    }

                    public void error(String code, String message, Object details) {
                        System.out.println("event " + channel + " error " + code + " " + message);
                    }

                    public void endOfStream() {
                        System.out.println("event " + channel + " end");
                    }
                });
                pump(200);
            } else if (parts[0].equals("call")) {
                // Arguments are optional; when present they are parsed as any JSON value and
                // converted to the types the codec would deliver.
                Object args = parts.length > 3 ? fromJson(new JSONTokener(parts[3]).nextValue()) : null;
                AtomicReference<String> reply = new AtomicReference<>();
                dart.dartCall(parts[1], parts[2], args, new MethodChannel.Result() {
                    public void success(Object result) {
                        reply.set(String.valueOf(result));
                    }

                    public void error(String code, String message, Object details) {
                        reply.set("error " + code + " " + message);
                    }

                    public void notImplemented() {
                        reply.set("notImplemented");
                    }
                });
                // The reply may come on a later looper turn, so the looper is pumped in 20 ms
                // steps until a callback answers or 5 s pass, which prints "no reply".
                long end = System.currentTimeMillis() + 5000;
                while (reply.get() == null && System.currentTimeMillis() < end) {
                    pump(20);
                }
                System.out.println(reply.get() == null ? "no reply" : reply.get());
            }
        }
        // A last 500 ms pump delivers events posted after the final line.
        pump(500);
    }

    /**
     * Each round runs the main looper's ready work and then sleeps 10 ms, repeating until the
     * wall-clock time is up; do-while makes one round happen even for 0 ms.
     */
    private static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** As StandardMessageCodec delivers it: Map, List, String, Integer or Long, Double, Boolean, null. */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            // A LinkedHashMap keeps the keys in the order the JSONObject iterates them.
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        } else if (value instanceof Number && !(value instanceof Double)) {
            long number = ((Number) value).longValue();
            // Integral numbers become Integer when they fit and Long otherwise: 5 gives Integer 5,
            // 3000000000 gives Long.
            return number == (int) number ? (Object) (int) number : (Object) number;
        }
        // JSONObject.NULL becomes null, while strings, booleans and doubles pass through
        // unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
