/*
 * Factory that hands out one shared capture object and hooks it to the video frame output of media
 * player index 0. create registers that object as the player's video data callback, and destroy
 * clears the callback by passing null. Both calls are posted to the main thread, so they run after
 * the method returns, in the order they were posted.
 */
package com.talrivan.ktv.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;
import com.zego.zegoliveroomplugin.module.mediaplayer.ZegoMediaPlayerController;

public class LXVideoCaptureFactory extends ZegoVideoCaptureFactory {

    private static final String TAG = "LXVideoCaptureFactory";

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LXMediaPlayerVideoCapture videoCapture = new LXMediaPlayerVideoCapture();

    @Override
    public ZegoVideoCaptureDevice create(String s) {
        Log.i(TAG, "create: s = " + s);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZegoMediaPlayerController.getInstance(0).setVideoDataCallback(videoCapture, 4);
            }
        });

        // The same instance is returned on every create call.
        return videoCapture;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZegoMediaPlayerController.getInstance(0).setVideoDataCallback(null, 4);
            }
        });
    }

}
