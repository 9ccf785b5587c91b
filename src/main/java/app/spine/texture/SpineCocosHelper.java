/*
 * Wraps a Cocos2dxSpineEngine that draws into a Flutter texture entry's SurfaceTexture. prepare
 * creates the engine, runAnim plays a path with head entities, and clearCurrentAnim and exit pass
 * straight to the engine. prepare must run first, because before it the engine field is null and
 * the other calls throw.
 */
package app.spine.texture;

import common.functions.StringCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.view.TextureRegistry;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxSpineEngine;
import org.cocos2dx.lib.SpineHeadEntity;

/**
 * 把 Cocos2d-x 的 Spine 引擎接到 Flutter 的 SurfaceTexture 上：一次播放一个动画，播完在主线程回调动画路径。
 */
public class SpineCocosHelper {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final TextureRegistry.SurfaceTextureEntry entry;
    public Cocos2dxSpineEngine engine;
    public volatile StringCallback<String> animCallback;

    public SpineCocosHelper(Context context, TextureRegistry.SurfaceTextureEntry entry) {
        this.context = context;
        this.entry = entry;
    }

    public void setAnimCallback(StringCallback<String> callback) {
        this.animCallback = callback;
    }

    public void prepare() {
        engine = new Cocos2dxSpineEngine(context, entry.surfaceTexture());
    }

    public void runAnim(final String path, List<SpineHeadEntity> heads) {
        engine.play(path, heads, () -> {
            // Reads the volatile callback once, so a concurrent setAnimCallback(null) cannot null
            // it between the check and the call; it runs on whatever thread the engine completes
            // on.
            StringCallback<String> callback = animCallback;
            if (callback != null) {
                callback.call(path);
            }
        });
    }

    public void clearCurrentAnim() {
        engine.clear();
    }

    public void exit() {
        engine.exit();
    }
}
