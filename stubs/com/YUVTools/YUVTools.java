// Stand-in for the native YUV conversion library: RGBA bytes to NV21 (BT.601, studio range), in Java.
package com.YUVTools;

public class YUVTools {
    public static void ARGBToNV21(byte[] src, byte[] dstNV21, int width, int height) {
        int uvStart = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 4;
                int r = src[p] & 0xff, g = src[p + 1] & 0xff, b = src[p + 2] & 0xff;
                dstNV21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = uvStart + (y / 2) * width + x;
                    dstNV21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    dstNV21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
