// Stand-in for the Zego RTC SDK's external video capture device: the engine hands it a Client,
// starts and stops capture; the device hands captured frames to the Client.
package com.zego.zegoavkit2;

import java.nio.ByteBuffer;

public abstract class ZegoVideoCaptureDevice {
    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();

    public abstract int startCapture();

    public abstract int stopCapture();

    /** The engine's side of a capture device: it takes the captured frames. */
    public interface Client {
        void onByteBufferFrameCaptured(ByteBuffer data, int size, VideoCaptureFormat format, long referenceTime, int referenceTimeScale);

        void destroy();
    }

    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int[] strides = new int[4];
        public int pixel_format;
    }
}
