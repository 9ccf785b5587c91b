// Stand-in for the Zego RTC Flutter plugin's media-player controller: one controller per player
// index, keeping the video data callback that the player's decoded frames go to. It decodes nothing;
// the player's side hands it frames.
package com.zego.zegoliveroomplugin.module.mediaplayer;

import android.util.SparseArray;

import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

public class ZegoMediaPlayerController {
    private static final SparseArray<ZegoMediaPlayerController> controllers = new SparseArray<>();

    private final int index;
    private volatile IZegoMediaPlayerVideoPlayWithIndexCallback videoDataCallback;
    private volatile int videoDataFormat;

    private ZegoMediaPlayerController(int index) {
        this.index = index;
    }

    public static synchronized ZegoMediaPlayerController getInstance(int index) {
        ZegoMediaPlayerController controller = controllers.get(index);
        if (controller == null) {
            controller = new ZegoMediaPlayerController(index);
            controllers.put(index, controller);
        }
        return controller;
    }

    public void setVideoDataCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
        videoDataCallback = callback;
        videoDataFormat = format;
    }

    /** Player side: hands one decoded frame to the callback, in the format it asked for; false without one. */
    public boolean onVideoFrame(byte[] data, int width, int height) {
        IZegoMediaPlayerVideoPlayWithIndexCallback callback = videoDataCallback;
        if (callback == null) {
            return false;
        }
        ZegoVideoDataFormat format = new ZegoVideoDataFormat();
        format.width = width;
        format.height = height;
        format.strides[0] = data.length / height;
        format.pixelFormat = videoDataFormat;
        callback.onPlayVideoData(data, data.length, format, index);
        return true;
    }
}
