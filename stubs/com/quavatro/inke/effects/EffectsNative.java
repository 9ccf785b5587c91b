// Stand-in for the native effects library (beauty, reshape, stickers). It renders nothing. Its
// licence check always refuses, so the project's filter passes frames through without effects.
package com.quavatro.inke.effects;

import android.content.res.AssetManager;

public class EffectsNative {
    public static final int IKCV_INFER_MASK_FACEALIMENT = 1;

    /** 0 means a valid licence; this stand-in holds none. */
    public static int checkLicense(String license) {
        return -1;
    }

    public static int init(Object callbackTarget, String callbackMethod, int width, int height, AssetManager assets) {
        return -1;
    }

    public static int setOutput(int handle, int width, int height, int format) {
        return -1;
    }

    public static int initDetector(int handle, String modelDir, int mask, Object options) {
        return -1;
    }

    public static int detect(int handle, byte[] nv21, int width, int height, int orientation, int flipH, int flipV, boolean mirror, long timeMs) {
        return -1;
    }

    /** The processed texture id; 0 or below means none. */
    public static int process(int handle, int textureId, float[] matrix, long timeMs) {
        return 0;
    }

    public static int uninit(int handle) {
        return -1;
    }

    public static int applyEffectParam(int handle, int type, boolean enable, String params, int flags) {
        return -1;
    }
}
