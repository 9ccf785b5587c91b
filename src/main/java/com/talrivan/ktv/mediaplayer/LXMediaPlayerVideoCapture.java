/*
 * Feeds video frames decoded by the media player to the SDK as an external capture source.
 * allocateAndStart stores the Client, startCapture and stopCapture switch capturing on and off,
 * and stopAndDeAllocate destroys the Client. onPlayVideoData forwards a frame only while capturing
 * is on and a Client is set. The synchronized methods keep a frame from being forwarded to a
 * Client that is being destroyed.
 */
package com.talrivan.ktv.mediaplayer;

import android.os.SystemClock;
import android.util.Log;

import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

import java.nio.ByteBuffer;

/**
 * 把媒体播放器解码出的视频帧作为外部采集源推给 SDK：采集开始后，每一帧都交给 allocateAndStart 得到的 Client。
 */
public class LXMediaPlayerVideoCapture extends ZegoVideoCaptureDevice implements IZegoMediaPlayerVideoPlayWithIndexCallback {

    private static final String TAG = "LXMediaPlayerCapture";

    public Client client = null;
    /**
     * Volatile because startCapture and stopCapture are not synchronized and may run on a
     * different thread from the frame callback.
     */
    public volatile boolean capturing = false;
    /**
     * A direct buffer reused across frames, so memory is not allocated for every frame.
     */
    public ByteBuffer frameBuffer = null;

    @Override
    public synchronized void allocateAndStart(Client client) {
        Log.i(TAG, "allocateAndStart");
        this.client = client;
    }

    @Override
    public synchronized void stopAndDeAllocate() {
        Log.i(TAG, "stopAndDeAllocate");
        capturing = false;
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    @Override
    public int startCapture() {
        capturing = true;
        return 0;
    }

    @Override
    public int stopCapture() {
        capturing = false;
        return 0;
    }

    @Override
    public synchronized void onPlayVideoData(byte[] data, int size, ZegoVideoDataFormat format, int playerIndex) {
        if (!capturing || client == null) {
            return;
        }
        // The buffer grows only when a frame exceeds its capacity. For example, a 1,382,400-byte
        // frame after 460,800-byte ones causes one reallocation, and smaller frames reuse the
        // buffer afterwards.
        if (frameBuffer == null || frameBuffer.capacity() < size) {
            frameBuffer = ByteBuffer.allocateDirect(size);
        }
        frameBuffer.clear();
        frameBuffer.put(data, 0, size);
        // flip leaves position 0 and limit size, so the client reads exactly this frame's bytes
        // and nothing left over from a larger earlier frame.
        frameBuffer.flip();

        VideoCaptureFormat captureFormat = new VideoCaptureFormat();
        captureFormat.width = format.width;
        captureFormat.height = format.height;
        captureFormat.strides = format.strides;
        captureFormat.pixel_format = format.pixelFormat;
        // The timestamp comes from elapsedRealtime, in milliseconds since boot.
        client.onByteBufferFrameCaptured(frameBuffer, size, captureFormat, SystemClock.elapsedRealtime(), 1000);
    }
}
