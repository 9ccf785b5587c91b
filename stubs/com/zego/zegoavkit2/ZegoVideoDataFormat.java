// Stand-in for the Zego RTC SDK's description of a media-player video frame.
package com.zego.zegoavkit2;

public class ZegoVideoDataFormat {
    public int width;
    public int height;
    public int[] strides = new int[4];
    public int pixelFormat;
}
