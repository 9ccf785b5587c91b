/*
 * Runs every VideoGiftRender call on a private HandlerThread, so surface setup, playback,
 * per-frame drawing and teardown happen in post order on one thread. Renderer callbacks arrive in
 * onEvent and are posted back to that thread. Outcomes reach PlayerListener through notifyEvent,
 * also from that thread.
 */
package app.video.gift.render;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * 礼物视频播放器：在自己的 GL 线程上驱动 VideoGiftRender，并把渲染器的结果转成插件的事件码。
 * 事件码：1 文件不存在，2 播放失败，3 播放完成。
 */
public class VideoPlayer implements VideoGiftRender.Listener {
    public static final int EVENT_FILE_NOT_FOUND = 1;
    public static final int EVENT_PLAY_FAILED = 2;
    public static final int EVENT_COMPLETED = 3;

    public final Activity activity;
    /**
     * Started in the constructor and ended only by setSurface(null); after that its looper has
     * quit and further posts are dropped.
     */
    public final HandlerThread glThread = new HandlerThread("VideoGiftGL");
    public final Handler glHandler;
    public final VideoGiftRender render = new VideoGiftRender();
    public volatile PlayerListener playerListener;
    public String dataSource;
    public int width;
    public int height;

    public VideoPlayer(Activity activity) {
        this.activity = activity;
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        render.setListener(this);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * surface 为 null 时销毁渲染环境并结束 GL 线程。
     */
    public void setSurface(final Surface surface, int width, int height) {
        this.width = width;
        this.height = height;
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                if (surface == null) {
                    render.destroy();
                    glThread.quitSafely();
                } else {
                    render.init(surface);
                }
            }
        });
    }

    public void setDataSource(String path) {
        // 缺少路径时交给渲染器空路径，由它回报文件不存在
        this.dataSource = path == null ? "" : path;
    }

    public void start() {
        // Takes path and size at call time, so setters called after start do not change the queued
        // playback.
        final String path = dataSource;
        final int w = width;
        final int h = height;
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                int ret = render.start(path, w, h);
                // Any other return value sends no event here; completion arrives later through
                // onEvent.
                if (ret == -1) {
                    notifyEvent(EVENT_FILE_NOT_FOUND);
                } else if (ret == -2) {
                    notifyEvent(EVENT_PLAY_FAILED);
                }
            }
        });
    }

    public void stop() {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                render.stop();
                render.clear();
            }
        });
    }

    @Override
    public void onEvent(int event) {
        // Event 0 asks for a frame to be drawn and event 1 ends playback; other values are
        // ignored. Both are posted so the renderer is touched only on the GL thread.
        if (event == 0) {
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    render.renderTexture();
                }
            });
        } else if (event == 1) {
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    render.clear();
                    notifyEvent(EVENT_COMPLETED);
                }
            });
        }
    }

    public final void notifyEvent(int event) {
        PlayerListener listener = playerListener;
        if (listener != null) {
            // The second argument is always 0; the volatile listener is read once so a concurrent
            // change cannot null it mid-call.
            listener.onPlayerEvent(event, 0);
        }
    }

    public interface PlayerListener {
        void onPlayerEvent(int event, int arg);
    }
}
