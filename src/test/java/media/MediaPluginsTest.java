/*
 * Robolectric tests that drive the media plugins the way Dart would, through the channels of the
 * engine the host activity runs on. setUp builds MainActivity up to its resumed, visible state and
 * takes that engine from FlutterEngineManager, so every test works against one registered set of
 * plugins. call sends a method call and folds success, error and notImplemented into one
 * comparable value, map builds argument maps, and pumpUntil advances the main looper until an
 * event list grows. Each test then checks plugin state, or the frames, events and calls the
 * plugins send back.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import app.beauty.filter.BeautyFilterManager;
import app.cupid.plugin.engine.FlutterEngineManager;
import com.talrivan.beauty.filter.VideoFilterGLTex2D;
import com.talrivan.cupid.MainActivity;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroomplugin.ZegoLiveRoomPlugin;
import com.zego.zegoliveroomplugin.module.mediaplayer.ZegoMediaPlayerController;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** M1–M4: the media plugins reached through their Flutter channels. */
@RunWith(RobolectricTestRunner.class)
public class MediaPluginsTest {
    private FlutterEngine engine;
    /**
     * Kept so a test can recreate the activity the way a rotation does, as
     * videoGiftAfterRotationShowsOnTheNewActivity needs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The app's host activity on the app's own engine, with every plugin registered and attached.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = FlutterEngineManager.getInstance().getEngine();
    }

    /**
     * Reads the reply as soon as dartCall returns, so only an answer given synchronously is seen;
     * a handler that answers later leaves the marker "no reply". An error becomes "error " plus
     * code and message, for example "error handleStop not found" from the spine plugin.
     */
    private Object call(String channel, String method, Object args) {
        Object[] reply = {"no reply"};
        engine.getDartExecutor().dartCall(channel, method, args, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply[0];
    }

    /**
     * Arguments alternate key and value: map("id", 3, "path", "/p") gives {id=3, path=/p}. A key
     * that is not a String makes the cast throw, an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, a repeated key keeps its last value, and
     * map() gives an empty map, which the gift test uses for a start without a path.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /**
     * Each round moves the main looper's clock on by 100 ms and runs what falls due, then sleeps
     * 10 ms of real time so worker threads can post their results. After 500 rounds (50 s of
     * looper time) it gives up without failing, so a missing event shows as an
     * IndexOutOfBoundsException at the caller's get.
     */
    private static void pumpUntil(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Each beauty method answers null and stores its level on the BeautyFilterManager singleton;
     * then the filter the RTC engine builds must pass frames through while no licence is valid.
     */
    @Test
    public void beautyLevelsReachManagerAndRtcFilterPassesFramesWithoutLicence() {
        BeautyFilterManager manager = BeautyFilterManager.getInstance();
        assertEquals(null, call("com.talrivan.cupid/beauty", "setBeautySmooth", map("value", 0.6)));
        assertEquals(0.6f, manager.smoothLevel, 1e-6);
        Map<String, Object> full = map("base", 0.1, "smooth", 0.2, "white", 0.3, "pink", 0.4, "redden", 0.5, "faceThin", 0.6,
                "eyeEnlarge", 0.7, "foreHead", 0.8, "noseThin", 0.9, "mouth", 0.1, "faceLittle", 0.2, "chin", 0.3,
                "faceNarrow", 0.4, "cheek", 0.5, "jaw", 0.7);
        assertEquals(null, call("com.talrivan.cupid/beauty", "setFullBeautyParams", map("beautyParams", full)));
        assertEquals(0.7f, manager.jawLevel, 1e-6);
        assertEquals(null, call("com.talrivan.cupid/beauty", "setFaceReshapeEnable", map("enable", false)));
        assertFalse(manager.reshapeEnabled);
        // loadSticker answers with the path it was given.
        assertEquals("/s.zip", call("com.talrivan.cupid/beauty", "loadSticker", map("stickerZipPath", "/s.zip")));
        assertEquals(null, call("com.talrivan.cupid/beauty", "resetBeautyParams", null));
        // setFullBeautyParams had set mouth to 0.1, so 0.5 here comes from the reset and not from
        // leftover state.
        assertEquals(0.5f, manager.mouthLevel, 1e-6);

        // The RTC engine creates its filter from the factory the manager registered.
        ZegoVideoFilter filter = ZegoLiveRoomPlugin.getExternalVideoFilterFactory().create();
        // The factory hands back the very GL filter object that the manager's factory holds, not
        // an equal one, as assertSame demands.
        assertSame(manager.filterFactory.getGlFilter(), filter);
        int[] out = new int[1];
        filter.allocateAndStart(new ZegoVideoFilter.Client() {
            public void onProcessCallback(int textureId, int width, int height, long timestamp) { out[0] = textureId; }
            public void destroy() { }
        });
        // Texture 7 of a 64x48 frame at timestamp 1; with licenseValid false the filter hands the
        // client texture 7 unchanged, as the next two asserts check.
        filter.onProcessCallback(7, 64, 48, 1);
        assertFalse(VideoFilterGLTex2D.licenseValid);
        assertEquals(7, out[0]);
    }

    /**
     * Each event is reduced to its code, taken from the "code" entry of a success map or from an
     * error's code, so the list reads as [1, 3, 3, 1] when the test passes.
     */
    @Test
    public void videoGiftReportsMissingFileThenPlaysToCompletion() throws Exception {
        List<Object> events = new ArrayList<>();
        engine.getDartExecutor().dartListen("com.talrivan.cupid/videogift_event", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(((Map<?, ?>) event).get("code")); }
            public void error(String code, String message, Object details) { events.add(code); }
            public void endOfStream() { }
        });
        File video = new File(activity.getCacheDir(), "gift.mp4");
        // Sixteen zero bytes make the file exist on disk; the shadow player plays it from the
        // media info registered next for its path, not from its content.
        Files.write(video.toPath(), new byte[16]);
        // A duration of 300 ms with no preparation delay lets playback reach its end within a few
        // pumped 100 ms steps.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        // as on a device, a call in the wrong player state throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));

        // A path that does not exist; its report, checked below, is code 1.
        assertEquals(null, call("com.talrivan.cupid/videogift", "start", map("filePath", video.getPath() + ".missing")));
        // Robolectric's TextureView never makes its surface: the host's callback is fired by hand.
        TextureView view = (TextureView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 720, 1280);
        pumpUntil(events, 1);
        assertEquals(1, events.get(0));

        assertEquals(null, call("com.talrivan.cupid/videogift", "start", map("filePath", video.getPath())));
        pumpUntil(events, 2);
        // The existing file plays its 300 ms to the end and reports code 3.
        assertEquals(3, events.get(1));
        // a second gift right after the first one finished, then a start with no path
        assertEquals(null, call("com.talrivan.cupid/videogift", "start", map("filePath", video.getPath())));
        pumpUntil(events, 3);
        assertEquals(3, events.get(2));
        // A start with no filePath reports code 1, the same as a missing file.
        assertEquals(null, call("com.talrivan.cupid/videogift", "start", map()));
        pumpUntil(events, 4);
        assertEquals(1, events.get(3));
    }

    @Test
    public void videoGiftAfterRotationShowsOnTheNewActivity() {
        // recreate destroys the activity and builds a new one, as on rotation; the start must then
        // place its TextureView in the new activity's content, and the path need not exist because
        // only the view is checked.
        MainActivity rotated = controller.recreate().get();
        assertEquals(null, call("com.talrivan.cupid/videogift", "start", map("filePath", "/gift.mp4")));
        assertTrue(((ViewGroup) rotated.findViewById(android.R.id.content)).getChildAt(0) instanceof TextureView);
    }

    @Test
    public void ktvAnswersAndCaptureHandsMediaPlayerFramesToClient() {
        // The KTV channel has no handler for start and answers notImplemented.
        assertEquals("notImplemented", call("talrivan_ktv", "start", null));

        // The capture device comes from the factory registered with ZegoLiveRoomPlugin, created
        // for the name "ktv".
        ZegoVideoCaptureDevice device = ZegoLiveRoomPlugin.getExternalVideoCaptureFactory().create("ktv");
        // Runs main-looper tasks still pending before the client is attached.
        shadowOf(Looper.getMainLooper()).idle();
        List<ZegoVideoCaptureDevice.VideoCaptureFormat> frames = new ArrayList<>();
        device.allocateAndStart(new ZegoVideoCaptureDevice.Client() {
            public void onByteBufferFrameCaptured(ByteBuffer data, int size, ZegoVideoCaptureDevice.VideoCaptureFormat format, long time, int scale) {
                // A 16x8 frame at 4 bytes per pixel is 512 bytes, and the whole buffer must reach
                // the client.
                assertEquals(16 * 8 * 4, data.remaining());
                frames.add(format);
            }
            public void destroy() { }
        });
        ZegoMediaPlayerController player = ZegoMediaPlayerController.getInstance(0);
        player.onVideoFrame(new byte[16 * 8 * 4], 16, 8);
        // Before startCapture a media player frame never reaches the client.
        assertEquals(0, frames.size());
        device.startCapture();
        // After startCapture the frame is passed on and onVideoFrame answers true.
        assertTrue(player.onVideoFrame(new byte[16 * 8 * 4], 16, 8));
        assertEquals(1, frames.size());
        assertEquals(16, frames.get(0).width);
        assertEquals(4, frames.get(0).pixel_format);
    }

    /**
     * The spine channel must refuse create without an activity, play queued animations one after
     * another while reporting each completion to Dart, and report nothing for an animation stopped
     * before its end.
     */
    @Test
    public void spineCreatesTexturePlaysQueueInOrderAndStopsReporting() throws Exception {
        engine.getPlugins().detachFromActivity();
        // Detached from the activity, create answers with an error.
        assertEquals("error handleCreate not attached", call("spine.texture", "create", null));
        engine.getPlugins().attachToActivity(activity, activity.getLifecycle());
        List<MethodCall> toDart = new ArrayList<>();
        // Calls the plugin sends towards Dart on this channel are collected here instead of being
        // answered.
        engine.getDartExecutor().setDartHandler("spine.texture", (message, reply) -> toDart.add((MethodCall) message));

        // create answers a map whose "id" arrives as a Long.
        int id = ((Long) ((Map<?, ?>) call("spine.texture", "create", null)).get("id")).intValue();
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"first", "second", "third"}) {
            File anim = new File(activity.getCacheDir(), name);
            anim.mkdirs();
            // Each file has one animation, play, whose root bone turns 90 degrees over 1.5 s, so
            // it ends 1.5 s after it starts.
            Files.write(new File(anim, "gift.json").toPath(),
                    "{\"animations\":{\"play\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0},{\"time\":1.5,\"angle\":90}]}}}}}".getBytes());
            paths.add(anim.getPath());
        }
        assertEquals("", call("spine.texture", "play", map("id", id, "path", paths.get(0), "sender_avatar", "/a.png")));
        // A second play on the same id while the first runs is queued behind it; both answer an
        // empty string.
        assertEquals("", call("spine.texture", "play", map("id", id, "path", paths.get(1))));
        // Ten seconds of looper time is well past the two 1.5 s animations run back to back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, toDart.size());
        // Completions arrive in play order, each naming its path.
        for (int i = 0; i < 2; i++) {
            assertEquals("animationDidComplete", toDart.get(i).method);
            assertEquals(paths.get(i), toDart.get(i).argument("path"));
        }

        assertEquals("", call("spine.texture", "play", map("id", id, "path", paths.get(2))));
        // Stopping the third animation before its end keeps it from reporting, so the count stays
        // at 2.
        assertEquals("", call("spine.texture", "stop", map("id", id)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, toDart.size());
        assertEquals("", call("spine.texture", "release", map("id", id)));
        // After release the id is gone, and stop on it answers with an error.
        assertEquals("error handleStop not found", call("spine.texture", "stop", map("id", id)));
    }
}
