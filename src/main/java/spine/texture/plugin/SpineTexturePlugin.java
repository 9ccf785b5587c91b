/*
 * Connects the Flutter MethodChannel "spine.texture" to SpinePlayer2 instances. Each player
 * renders into a surface texture whose registry id is also its key in players and the id handed
 * back to Flutter. create needs both the engine and activity bindings, releases every existing
 * player and registers a new one. play, stop and release look up the player by the call's id
 * argument and answer "not found" when it is absent. Finished animations are sent back over the
 * same channel as animationDidComplete, carrying the path and id. Losing the activity releases all
 * players, but a configuration-change detach keeps them.
 */
package spine.texture.plugin;

import spine.texture.player.SpinePlayer2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.quavatro.ingkee.logger.IKLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * SpineTexturePlugin 负责:
 * 1. 注册 MethodChannel("spine.texture") 并请求 TextureRegistry 创建新的 SurfaceTexture。
 * 2. 按 id 管理 {@link SpinePlayer2} 实例。
 */
public class SpineTexturePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String TAG = "SpineTexturePlugin";
    public MethodChannel methodChannel;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    public ActivityPluginBinding activityBinding;

    /**
     * Keyed by the surface texture id. handleCreate empties it first, so after a create it holds
     * one player until the next create, release or activity detach.
     */
    public final LongSparseArray<SpinePlayer2> players = new LongSparseArray<>();

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        pluginBinding = flutterPluginBinding;
        // The channel is built only when none exists, so a repeated attach keeps the current
        // handler.
        if (methodChannel == null) {
            methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "spine.texture");
            methodChannel.setMethodCallHandler(this);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Nulling the field also makes the completion callback built in handleCreate stop sending
        // events.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
        // Players are built from this activity's context, so they are torn down along with it.
        releaseAll();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        IKLog.i(TAG, String.format("onMethodCall: %s", call.method));
        switch (call.method) {
            case "create":
                handleCreate(call, result);
                break;
            case "play":
                handlePlay(call, result);
                break;
            case "stop":
                handleStop(call, result);
                break;
            case "release":
                handleRelease(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    public final void handleCreate(MethodCall call, MethodChannel.Result result) {
        // Both bindings are required: the activity supplies the player's context and the engine
        // binding supplies the TextureRegistry.
        if (activityBinding == null || pluginBinding == null) {
            result.error("handleCreate", "not attached", null);
            return;
        }

        // 先释放旧的播放器
        releaseAll();

        Activity activity = activityBinding.getActivity();
        // The new texture gets a fixed 720 by 1080 buffer before the player draws into it.
        TextureRegistry.SurfaceTextureEntry entry = pluginBinding.getTextureRegistry().createSurfaceTexture();
        entry.surfaceTexture().setDefaultBufferSize(720, 1080);

        // id is final so the completion lambda can capture it. The same value is returned to
        // Flutter and comes back later as the id argument of play, stop and release.
        final long id = entry.id();
        IKLog.i(TAG, String.format("handleCreate: id = %d, texture = %s", id, entry));
        SpinePlayer2 spinePlayer = new SpinePlayer2(activity, entry, sender -> {
            // 播放完成后通知 Flutter 端
            if (methodChannel != null) {
                // Reached only while methodChannel is non-null, that is between engine attach and
                // detach; otherwise the completion is dropped.
                Map<String, Object> data = new HashMap<>();
                data.put("path", sender);
                data.put("id", id);
                methodChannel.invokeMethod("animationDidComplete", data);
            }
        });
        players.put(id, spinePlayer);
        IKLog.i(TAG, "handleCreate: spineTexture = " + spinePlayer);

        Map<String, Object> reply = new HashMap<>();
        reply.put("id", id);
        result.success(reply);
    }

    /**
     * 播放请求的核心逻辑：
     * 支持 url / path / asset 三种资源入口，按此顺序取第一个非空的参数。
     */
    public final void handlePlay(MethodCall call, MethodChannel.Result result) {
        SpinePlayer2 spinePlayer = getSpineItem(call);
        if (spinePlayer == null) {
            result.error("handlePlay", "not found", null);
            return;
        }

        String url = call.argument("url");
        String path = call.argument("path");
        String asset = call.argument("asset");
        String senderAvatar = call.argument("sender_avatar");
        String receiveAvatar = call.argument("receive_avatar");

        // 根据资源类型分发给 SpinePlayer2 的不同入口
        if (!TextUtils.isEmpty(url)) {
            // Example: url "" with path set skips this branch, because TextUtils.isEmpty treats
            // null and empty alike, and the path is played instead.
            spinePlayer.playUrl(url, senderAvatar, receiveAvatar);
        } else if (!TextUtils.isEmpty(path)) {
            spinePlayer.playPath(path, senderAvatar, receiveAvatar);
        } else if (!TextUtils.isEmpty(asset)) {
            spinePlayer.playAsset(asset, senderAvatar, receiveAvatar);
        }
        // Success is returned even when all three resource arguments are empty and nothing was
        // played.
        result.success("");
    }

    /**
     * 收到 stop 请求时停止对应的 Spine 播放。
     */
    public final void handleStop(MethodCall call, MethodChannel.Result result) {
        SpinePlayer2 spinePlayer = getSpineItem(call);
        if (spinePlayer == null) {
            result.error("handleStop", "not found", null);
            return;
        }
        spinePlayer.stop();
        result.success("");
    }

    /**
     * 释放指定 id 的播放器并将其移除。
     */
    public final void handleRelease(MethodCall call, MethodChannel.Result result) {
        SpinePlayer2 spinePlayer = getSpineItem(call);
        if (spinePlayer == null) {
            result.error("handleRelease", "not found", null);
            return;
        }
        // The player is released before its entry is removed, so players never holds it in a
        // released state.
        spinePlayer.release();
        final int id = call.argument("id");
        // The int id is widened to the long key that the texture id was stored under.
        players.remove(id);
        result.success("");
    }

    /**
     * 根据 Flutter 端传入的 id 查找 {@link SpinePlayer2}。
     */
    public final SpinePlayer2 getSpineItem(MethodCall call) {
        // Assigning to int unboxes the decoded value. The codec yields Integer for ids that fit in
        // 32 bits, and a missing id throws here.
        final int id = call.argument("id");
        // LongSparseArray.get returns null for an unknown id, which each caller turns into a "not
        // found" error.
        final SpinePlayer2 spinePlayer = players.get(id);
        IKLog.i(TAG, String.format("getSpineItem: id = %d, spineTexture = %s, mSpineTextures size = %d", id, spinePlayer, players.size()));
        return spinePlayer;
    }

    /**
     * 释放所有仍在占用的 Spine 资源并清空。
     */
    public final void releaseAll() {
        // Each player is released by index before clear drops all references at once.
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).release();
        }
        players.clear();
    }

    /**
     * Left empty so players and their textures survive a configuration change; the reattach below
     * only swaps in the new binding.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

}
