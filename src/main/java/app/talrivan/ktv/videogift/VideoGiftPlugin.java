/*
 * Plays a video gift file on a full-screen, transparent TextureView laid over the current
 * activity. Dart drives it with "start" and "stop" on one method channel, and playback outcomes
 * come back on an event channel. The first start creates the player and the view and waits for the
 * view's surface before playing; later starts play straight away while that surface lives. Player
 * events are turned into code/message maps and sent to the event sink on the UI thread. Destroying
 * the surface or detaching from the engine releases the player, and the next start builds a new
 * one.
 */
package app.talrivan.ktv.videogift;

import app.video.gift.render.VideoPlayer;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class VideoGiftPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware, EventChannel.StreamHandler {

    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    public TextureView textureView;
    /**
     * Set by onListen and cleared by onCancel; events produced while it is null are dropped.
     */
    public EventChannel.EventSink eventSink;

    /**
     * Set from the activity binding; start and initPlayer need it non-null to build the view and
     * the player and to post to the UI thread.
     */
    public Activity activity;
    public VideoPlayer player;
    /**
     * True only between the surface becoming available and its destruction; it gates immediate
     * playback in start.
     */
    public boolean surfaceReady = false;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.talrivan.cupid/videogift");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "com.talrivan.cupid/videogift_event");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        // Same teardown as onSurfaceTextureDestroyed: stop, detach surface and listener, then drop
        // the player so a later initPlayer builds a fresh one.
        if (player != null) {
            player.stop();
            player.setSurface(null, 0, 0);
            player.setPlayerListener(null);
            player = null;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "start":
                // Creates the player only if none exists, so repeated starts reuse it.
                initPlayer();

                // Example: start(A) with no view creates the view and skips the playback branch
                // below because surfaceReady is false, so A plays once the surface arrives; a
                // following start(B) finds the view and a ready surface and plays B at once.
                if (textureView == null) {
                    textureView = new TextureView(activity);
                    activity.addContentView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    textureView.setOpaque(false);
                    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            // Rebuilds the player if it was released, for instance by
                            // onDetachedFromEngine, before the surface arrived.
                            if (player == null) {
                                initPlayer();
                            }
                            player.setSurface(new Surface(surface), width, height);
                            surfaceReady = true;
                            // The listener captured the call that created this view, so it plays
                            // that call's filePath.
                            String filePath = call.argument("filePath");
                            player.setDataSource(filePath);
                            player.start();
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            surfaceReady = false;
                            if (player != null) {
                                player.stop();
                                player.setSurface(null, 0, 0);
                                player.setPlayerListener(null);
                                player = null;
                            }
                            // Clearing the reference makes the next start create and attach a new
                            // view.
                            textureView = null;
                            // Returning true lets the TextureView release the SurfaceTexture
                            // itself.
                            return true;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                        }
                    });
                }

                if (surfaceReady && player != null) {
                    String filePath = call.argument("filePath");
                    player.setDataSource(filePath);
                    player.start();
                }
                // Replies before playback happens; the outcome of playback arrives later as
                // events.
                result.success(null);
                break;
            case "stop":
                // The player and its surface stay set, so a later start with a ready surface can
                // play again without rebuilding anything.
                if (player != null) player.stop();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    public final void initPlayer() {
        if (player == null) {
            player = new VideoPlayer(activity);

            player.setPlayerListener(new VideoPlayer.PlayerListener() {
                @Override
                public void onPlayerEvent(int event, int arg) {
                    // Each forwarded event becomes a map with the raw event as "code" and a fixed
                    // text as "message".
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", event);

                    // Event codes: 1 file missing, 2 playback failed, 3 playback completed
                    switch (event) {
                        case VideoPlayer.EVENT_COMPLETED:
                            map.put("message", "播放完成");
                            // runOnUiThread moves the send to the main thread, where Flutter
                            // requires EventSink calls; the sink is checked inside the runnable
                            // because onCancel may have cleared it by then.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (eventSink != null) {
                                        eventSink.success(map);
                                    }
                                }
                            });
                            break;
                        case VideoPlayer.EVENT_FILE_NOT_FOUND:
                            map.put("message", "文件不存在");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (eventSink != null) {
                                        eventSink.success(map);
                                    }
                                }
                            });
                            break;
                        case VideoPlayer.EVENT_PLAY_FAILED:
                            map.put("message", "播放失败");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (eventSink != null) {
                                        eventSink.success(map);
                                    }
                                }
                            });
                            break;
                        // Any other event code is not sent to Dart.
                        default:
                            break;
                    }
                }
            });
        }
    }

}
