// Stand-in for the Zego RTC Flutter plugin: it keeps the external video filter and capture
// factories the app hands it, where the RTC engine (here: whoever plays it) takes them from.
package com.zego.zegoliveroomplugin;

import com.zego.zegoavkit2.ZegoVideoCaptureFactory;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class ZegoLiveRoomPlugin {
    private static volatile ZegoVideoFilterFactory videoFilterFactory;
    private static volatile ZegoVideoCaptureFactory videoCaptureFactory;

    public static void setExternalVideoFilterFactory(ZegoVideoFilterFactory factory) {
        videoFilterFactory = factory;
    }

    public static void setExternalVideoCaptureFactory(ZegoVideoCaptureFactory factory) {
        videoCaptureFactory = factory;
    }

    /** Engine side: the filter factory set last. */
    public static ZegoVideoFilterFactory getExternalVideoFilterFactory() {
        return videoFilterFactory;
    }

    /** Engine side: the capture factory set last. */
    public static ZegoVideoCaptureFactory getExternalVideoCaptureFactory() {
        return videoCaptureFactory;
    }
}
