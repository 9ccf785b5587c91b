/*
 * Creates the SDK video filter when the SDK asks for one and keeps the newest instance, which
 * other code reads through getGlFilter. Each created filter gets this factory as its setup
 * listener. Once the filter's effect handle exists, it calls release, which asks
 * BeautyFilterManager to apply all levels.
 */
package com.talrivan.beauty.filter;

import app.beauty.filter.BeautyFilterManager;
import app.beauty.filter.Releasable;

import android.content.Context;
import android.util.Log;

import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class VideoFilterFactory extends ZegoVideoFilterFactory implements Releasable {

    public VideoFilterGLTex2D glFilter = null;
    public Context context = null;

    public VideoFilterFactory(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        Log.i("VideoFilterFactory", "onEffectsNativeSetup: resetBeautyParams ");
        BeautyFilterManager.getInstance().applyAllLevels();
    }

    public VideoFilterGLTex2D getGlFilter() {
        return glFilter;
    }

    @Override
    public ZegoVideoFilter create() {
        glFilter = new VideoFilterGLTex2D(context);
        glFilter.setOnEffectsNativeSetupListener(this);
        return glFilter;
    }

    @Override
    public void destroy(ZegoVideoFilter zegoVideoFilter) {
        // Only the tracked instance clears the field; destroying an older filter leaves the newer
        // reference in place.
        if (zegoVideoFilter == glFilter) {
            glFilter = null;
        }
    }
}
