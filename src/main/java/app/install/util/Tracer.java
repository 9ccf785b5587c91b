/*
 * Records nested timing events as maps holding "id", "label", "begin", "end", "self_duration" and
 * "total_duration" plus any caller extras. beginEvent pushes an event onto openEvents under a
 * fresh method id. endCurrentEvent pops the top event and, when the ids match, stamps its
 * durations and moves it to finishedEvents. dumpTraceEvents returns finishedEvents sorted by id
 * and then clears them. TraceSwitch.disabled stops pushing, popping and adjustBeginMillis, while
 * TraceTimer carries the values that adjustBeginMillis, accumulateDuration and flushTimer share.
 * All state is static and shared by every caller.
 */
package app.install.util;

import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class Tracer {
    public static long beginMillis;
    public static final Deque<Map<String, Object>> openEvents = new ArrayDeque<>();
    public static final List<Map<String, Object>> finishedEvents = new ArrayList<>();
    /**
     * beginEvent increments this and endCurrentEvent decrements it, so it tracks nesting depth and
     * each pop checks the id its push got. For example: begin A (1), begin B (2), end pops with 2
     * and matches B, end pops with 1 and matches A. The counter still moves while tracing is
     * disabled.
     */
    public static int methodIdCounter = 0;
    /**
     * Unlike method ids, which are reused at each depth, this only grows, so it orders events by
     * start.
     */
    public static int eventId = 0;

    public static void clearFinishedEvents() {
        if (!finishedEvents.isEmpty()) {
            finishedEvents.clear();
        }
    }

    public static void pushEvent(int methodId, String label, Map<String, Object> extra) {
        if (TraceSwitch.isDisabled()) {
            return;
        }
        Map<String, Object> event = new ArrayMap<>(8);
        event.put("method_id", methodId);
        initEvent(event, ++eventId, label);

        if (extra != null && !extra.isEmpty()) {
            event.putAll(extra);
        }

        openEvents.addLast(event);
    }

    public static void sortFinishedEvents() {
        // finishedEvents fills in end order, so a child lands before its parent: A (id 1) wrapping
        // B (id 2) gives [B, A]. Sorting by id restores start order, [A, B].
        Collections.sort(finishedEvents, (first, second) -> {
            int firstId = (int) first.get("id");
            int secondId = (int) second.get("id");
            return firstId - secondId;
        });
    }

    public static void endCurrentEvent() {
        popEvent(methodIdCounter--);
    }

    public static void computeDurations(Map<String, Object> event) {
        long currentTs = System.currentTimeMillis();
        // self_duration runs from this event's begin. total_duration instead runs from beginMillis
        // once adjustBeginMillis has set it: with beginMillis 1000, begin 1500 and now 1800, self
        // is 300 and total is 800.
        long selfDuration = currentTs - ((long) event.get("begin"));
        long totalDuration = selfDuration;

        if (beginMillis != 0) {
            totalDuration = currentTs - beginMillis;
        }

        event.put("end", currentTs);
        event.put("self_duration", selfDuration);
        event.put("total_duration", totalDuration);
        accumulateDuration(event);
    }

    public static List<Map<String, Object>> getFinishedEvents() {
        if (!finishedEvents.isEmpty()) {
            sortFinishedEvents();
        }

        return new ArrayList<>(finishedEvents);
    }

    public static void adjustBeginMillis() {
        if (TraceSwitch.isDisabled()) {
            return;
        }
        // Anchors beginMillis to the innermost open event's begin, or to now when the stack is
        // empty. The excluded time is subtracted only at depth 1 or less: with begin 5000,
        // excluded 1200 and depth 1, beginMillis becomes 3800.
        Map<String, Object> currentEvent = openEvents.peekLast();
        if (currentEvent != null) {
            beginMillis = (long) currentEvent.get("begin");
        } else {
            beginMillis = System.currentTimeMillis();
        }

        long excludeMillis = TraceTimer.getExcludedMillis();

        if (excludeMillis > 0 && !TraceTimer.isNested()) {
            beginMillis -= excludeMillis;
        }
    }

    public static void popEvent(int methodId) {
        if (TraceSwitch.isDisabled()) {
            return;
        }
        if (openEvents.size() > 0) {
            // The top event is removed even when its id does not match. That event is then only
            // logged and never reaches finishedEvents.
            Map<String, Object> event = openEvents.removeLast();

            // method_id is removed so it does not appear in the finished event.
            int oldMethodId = (int) event.remove("method_id");
            if (oldMethodId == methodId) {
                computeDurations(event);
                finishedEvents.add(event);
            } else {
                Log.e("Tracer", String.format("TraceEvent :%s fail, there's no matching methodOut()", event));
            }
        }
    }

    public static List<Map<String, Object>> dumpTraceEvents() {
        List<Map<String, Object>> dumpedEvents = getFinishedEvents();
        Log.i("Tracer", "dumpTraceEvent: " + Arrays.toString(dumpedEvents.toArray()));
        // getFinishedEvents returned a copy, so clearing afterwards leaves the returned list
        // intact.
        clearFinishedEvents();
        return dumpedEvents;
    }

    public static void initEvent(Map<String, Object> event, int id, String label) {
        event.put("id", id);
        event.put("label", label);
        event.put("begin", System.currentTimeMillis());
    }

    public static void accumulateDuration(Map<String, Object> event) {
        String methodLabel = (String) event.get("label");
        // Only the "CupidLauncher:onAppCreate" event feeds TraceTimer, storing its total_duration
        // as the excluded time that adjustBeginMillis later subtracts.
        if (methodLabel.equals("CupidLauncher:onAppCreate")) {
            TraceTimer.setExcludedMillis((long)event.get("total_duration"));
        }
    }

    public static void beginEvent(String label) {
        beginEvent(label, null);
    }

    public static void beginEvent(String label, Map<String, Object> event) {
        pushEvent(++methodIdCounter, label, event);
    }

    public static void flushTimer() {
        // Hands beginMillis to TraceTimer for takeElapsedMillis. Resetting to 0 makes later
        // computeDurations calls fall back to self_duration for total_duration.
        TraceTimer.setElapsedMillis(beginMillis);
        beginMillis = 0;
    }

    public static class TraceSwitch {

        public static boolean disabled;

        public static boolean isDisabled() {
            return disabled;
        }
    }

    public static class TraceTimer {
        public static int depth;
        public static long excludedMillis;
        public static long elapsedMillis;

        public static void setExcludedMillis(long excludedMillis) {
            TraceTimer.excludedMillis = excludedMillis;
        }

        public static void incrementDepth() {
            depth += 1;
        }

        public static long getExcludedMillis() {
            return excludedMillis;
        }

        public static boolean isNested() {
            // Nested means a depth above 1. In this class depth only rises, through
            // incrementDepth.
            return getDepth() > 1;
        }

        public static int getDepth() {
            return depth;
        }

        public static long takeElapsedMillis() {
            // Reads and resets in one step, so a second call returns 0 until setElapsedMillis runs
            // again.
            long millis = elapsedMillis;
            elapsedMillis = 0;
            return millis;
        }

        public static void setElapsedMillis(long elapsedMillis) {
            TraceTimer.elapsedMillis = elapsedMillis;
        }
    }
}
