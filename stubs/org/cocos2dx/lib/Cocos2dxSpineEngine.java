// Stand-in for the customised Cocos2d-x engine that plays Spine animations into a SurfaceTexture.
// It draws nothing: it reads the animation's skeleton JSON, runs its timeline (the last key time of
// its first animation) on the main looper and reports the end. An animation it cannot read ends at once.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

public class Cocos2dxSpineEngine {
    private static final String TAG = "Cocos2dxSpineEngine";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingEnd;

    public Cocos2dxSpineEngine(Context context, SurfaceTexture target) {
    }

    /** Plays the animation at path (a skeleton .json or a folder holding one); onEnd runs when its timeline ends. */
    public void play(String path, List<SpineHeadEntity> heads, Runnable onEnd) {
        clear();
        long durationMs = 0;
        try {
            JSONObject animations = new JSONObject(new String(Files.readAllBytes(findSkeleton(new File(path)).toPath()),
                    StandardCharsets.UTF_8)).getJSONObject("animations");
            durationMs = Math.round(lastTime(animations.get(animations.keys().next())) * 1000);
        } catch (Exception e) {
            Log.e(TAG, "cannot read animation " + path, e);
        }
        pendingEnd = onEnd;
        handler.postDelayed(onEnd, durationMs);
    }

    /** Stops the running animation without reporting its end. */
    public void clear() {
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
    }

    public void exit() {
        clear();
    }

    private static File findSkeleton(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() || child.getName().endsWith(".json")) {
                    File found = findSkeleton(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
        return file.getName().endsWith(".json") ? file : null;
    }

    private static double lastTime(Object node) {
        double last = 0;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                last = Math.max(last, "time".equals(key) ? object.optDouble(key, 0) : lastTime(object.opt(key)));
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                last = Math.max(last, lastTime(array.opt(i)));
            }
        }
        return last;
    }
}
