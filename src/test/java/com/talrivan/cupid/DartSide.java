/*
 * Test helpers that boot the app through its launcher and act on the channels of the engine held
 * by FlutterEngineManager. dartCall, dartListen and setDartHandler on that engine's DartExecutor
 * stand in for Dart's end of method and event channels. The helpers idle the main looper so that
 * replies and events can arrive. call blocks until a reply arrives or 5 s pass, while listen and
 * receive return live lists that fill as later idles deliver messages.
 */
package com.talrivan.cupid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.cupid.plugin.engine.FlutterEngineManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the app as the launcher does and plays the Dart side of its engine. */
public final class DartSide {

    /** LauncherActivity, then MainActivity with what the launcher handed on. */
    public static MainActivity boot(Intent launch) {
        return bootController(launch).get();
    }

    /**
     * Returns the controller, not the activity, so callers can drive later lifecycle steps
     * themselves.
     */
    public static ActivityController<MainActivity> bootController(Intent launch) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The next started activity is the intent the launcher built, with the extras it passed
        // on.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    public static DartExecutor dart() {
        // Looked up at each call, so helpers act on whichever engine FlutterEngineManager holds at
        // that moment.
        return FlutterEngineManager.getInstance().getEngine().getDartExecutor();
    }

    /** The reply: the value, "error CODE" or "notImplemented"; waits up to 5 s, running the main looper. */
    public static Object call(String channel, String method, Object args) {
        // Each reply is wrapped in a one-element array, so a null success value can be told apart
        // from no reply yet.
        AtomicReference<Object[]> reply = new AtomicReference<>();
        dart().dartCall(channel, method, args, new MethodChannel.Result() {
            public void success(Object result) {
                reply.set(new Object[]{result});
            }

            public void error(String code, String message, Object details) {
                reply.set(new Object[]{"error " + code});
            }

            public void notImplemented() {
                reply.set(new Object[]{"notImplemented"});
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper in a tight loop without sleeping until a reply is set or 5 s have
        // passed.
        while (reply.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        if (reply.get() == null) {
            // No reply in time fails the test and names the channel and method.
            throw new AssertionError("no reply from " + channel + " " + method);
        }
        return reply.get()[0];
    }

    /** The events of an event channel, as they come. */
    public static List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        // Listens with null arguments; errors are stored as "error CODE" and the end of the stream
        // is ignored.
        dart().dartListen(channel, null, new EventChannel.EventSink() {
            public void success(Object event) {
                events.add(event);
            }

            public void error(String code, String message, Object details) {
                events.add("error " + code);
            }

            public void endOfStream() {
            }
        });
        // One idle lets the listen request and any events sent at once reach the list before it is
        // returned; later events arrive on later idles.
        idle();
        return events;
    }

    /** The method calls Java sends to the Dart side of a channel. */
    public static List<Object> receive(String channel) {
        List<Object> calls = new ArrayList<>();
        dart().setDartHandler(channel, (message, reply) -> {
            io.flutter.plugin.common.MethodCall call = (io.flutter.plugin.common.MethodCall) message;
            // Each call is recorded as the method name, a space and the arguments' string form.
            calls.add(call.method + " " + call.arguments);
        });
        return calls;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new java.util.HashMap<>();
        // keyValues alternate key and value, so args("a", 1, "b", 2) gives {a=1, b=2}; keys must
        // be Strings, and an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
