// Stand-in for the Zego RTC SDK's external video filter: the engine hands it a Client and its
// frames; the filter hands processed frames back to the Client.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();

    public abstract int supportBufferType();

    public abstract int dequeueInputBuffer(int width, int height, int stride);

    public abstract ByteBuffer getInputBuffer(int index);

    public abstract void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp_100n);

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract void onProcessCallback(int textureId, int width, int height, long timestamp_100n);

    /** The engine's side of a filter: it takes the processed frames. */
    public interface Client {
        void onProcessCallback(int textureId, int width, int height, long timestamp_100n);

        void destroy();
    }
}
