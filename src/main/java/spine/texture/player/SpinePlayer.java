/*
 * Plays Spine animations on a Flutter surface texture through one SpineCocosHelper renderer, one
 * at a time, from a first-in-first-out queue. playAnimation appends to pendingQueue and calls
 * playNext, which starts the head of the queue only when nothing is playing. The renderer's
 * completion callback clears isPlaying, reports the finished path and calls playNext again, so
 * queued entries run back to back. Once release sets isReleased, no further entries are started or
 * reported.
 */
package spine.texture.player;

import common.functions.StringCallback;

import app.spine.texture.SpineCocosHelper;

import android.content.Context;
import android.util.Log;

import io.flutter.view.TextureRegistry;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.cocos2dx.lib.SpineHeadEntity;

/**
 * SpinePlayer 是对 Java 侧 Spine 播放能力的轻量封装。
 * 功能职责：
 * 1. 维护单个 Spine 渲染实例，并串行化管理播放队列。
 * 2. 提供简单的播放控制接口（play/stop/release）。
 */
public class SpinePlayer {

    public TextureRegistry.SurfaceTextureEntry surfaceEntry;
    public SpineCocosHelper renderer;
    public StringCallback<String> completionCallback;
    /**
     * True from the moment playNext hands an entry to the renderer until the completion callback
     * or stop clears it; playNext relies on it to keep only one queued animation running.
     */
    public boolean isPlaying;
    /**
     * Set by release and never reset in this class, so a released instance ignores later
     * playAnimation and playNext calls.
     */
    public boolean isReleased;
    public final Queue<QueuedAnimation> pendingQueue = new ArrayDeque<>();

    public SpinePlayer(Context context, TextureRegistry.SurfaceTextureEntry surfaceEntry) {
        this.surfaceEntry = surfaceEntry;
        initRenderer(context);
    }

    public final void initRenderer(Context context) {
        renderer = new SpineCocosHelper(context, surfaceEntry);
        renderer.setAnimCallback(sender -> {
            Log.i("Spine", "onPlayComplete. isReleased:" + isReleased);
            // Cleared before the playNext below; otherwise playNext would still treat the finished
            // animation as playing and the rest of the queue would stall.
            isPlaying = false;
            if (isReleased) {
                return;
            }
            if (completionCallback != null) {
                completionCallback.call(sender);
            }
            playNext();
        });
        if (renderer != null) {
            renderer.prepare();
        }
        // After a 2000 ms delay, this playNext starts anything queued before then. It returns
        // early if an entry is already playing, and it falls through to stop if the queue is
        // empty.
        renderer.mainHandler.postDelayed(() -> {
            if (renderer != null) {
                playNext();
            }
        }, 2000);
    }

    /**
     * 停止当前播放并清空排队。
     */
    public void stop() {
        Log.i("Spine", "stopAim size :" + pendingQueue.size());
        pendingQueue.clear();
        // clearCurrentAnim is requested only while an animation is running, but the flag is reset
        // either way so a later playAnimation can start at once.
        if (isPlaying && renderer != null) {
            renderer.clearCurrentAnim();
        }
        isPlaying = false;
    }

    /**
     * 释放渲染器并标记为已释放，之后不再接受播放。
     */
    public void release() {
        Log.i("Spine", "JAVA Spine release called.");
        isReleased = true;
        if (renderer != null) {
            // Detaching the callback leaves the renderer without the completion handler; the
            // isReleased check in the handler still covers a callback that is already in flight.
            renderer.setAnimCallback(null);
            renderer.exit();
            // With the renderer nulled, the delayed playNext posted in initRenderer skips its
            // work.
            renderer = null;
        }
    }

    /**
     * 从队列取出下一条动画播放；队列为空时停止。
     */
    public final void playNext() {
        Log.i("Spine", "outQueue called. ");

        if (isReleased) return;
        if (isPlaying) {
            Log.i("Spine", "outQueue isPlaying. return ");
            return;
        }
        Log.i("Spine", "outQueue size :" + pendingQueue.size());
        // poll returns null on an empty queue, which leads to the stop branch.
        QueuedAnimation next = pendingQueue.poll();
        if (next != null) {
            Log.i("Spine", "outQueue startPlay path=" + next.path);
            isPlaying = true;
            renderer.runAnim(next.path, next.heads);
        } else {
            stop();
        }
    }

    public void setCompletionCallback(StringCallback<String> callback) {
        this.completionCallback = callback;
    }

    /**
     * Reports an empty string as the path, the same shape as a real completion, without touching
     * the queue.
     */
    public void notifyEmpty() {
        if (completionCallback != null) {
            completionCallback.call("");
        }
    }

    /**
     * 将动画资源加入待播队列，具体播放交由 playNext 统一调度。
     */
    public void playAnimation(String path, List<SpineHeadEntity> heads) {
        Log.i("Spine", "runAnim called. path:" + path);
        if (isReleased) {
            Log.i("Spine", "runAnim isReleased, return ");
            return;
        }
        // Example: three calls while idle start the first entry at once; the other two wait, and
        // each completion callback starts one more.
        pendingQueue.add(new QueuedAnimation(path, heads));
        playNext();
    }

    public static class QueuedAnimation {
        public String path;
        public List<SpineHeadEntity> heads;

        public QueuedAnimation(String path, List<SpineHeadEntity> heads) {
            this.path = path;
            this.heads = heads;
        }
    }

}
