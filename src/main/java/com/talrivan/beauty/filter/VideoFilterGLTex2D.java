/*
 * Applies face effects to each frame the SDK hands over as a GL texture, then returns the
 * processed texture to the SDK client. allocateAndStart stores the client. On the first frame,
 * onFirstRender creates a framebuffer, sizes the pixel buffers and creates the effect handle.
 * After that, every frame is read back to memory, converted to NV21 for detection, processed on
 * the GPU and rotated. stopAndDeAllocate frees the handle and GL objects and resets firstFrame, so
 * the next start repeats that setup. The licence and asset flags are static and shared by all
 * instances.
 */
package com.talrivan.beauty.filter;

import app.beauty.filter.TextureRotator;
import app.beauty.filter.Releasable;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.YUVTools.YUVTools;
import com.quavatro.inke.effects.EffectsNative;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 自定义视频滤镜：对SDK传入的GL_TEXTURE_2D纹理做美颜处理，再将处理后的纹理回传给SDK。
 */
public class VideoFilterGLTex2D extends ZegoVideoFilter {

    public static String TAG = "VideoFilterGLTex2D";

    public TextureRotator textureRotator = null;
    public ZegoVideoFilter.Client client = null;
    public Context context = null;
    public boolean firstFrame = true;
    public int effectHandle = -1;
    public int framebuffer = 0;
    public float[] textureMatrix = new float[16];
    public static boolean resourcesLoaded = false;
    public static boolean licenseValid = false;

    public byte[] nv21Buffer = null;
    public byte[] argbBuffer = null;
    public ByteBuffer pixelBuffer = null;

    public Releasable setupListener;

    public VideoFilterGLTex2D(Context _context) {
        this.context = _context;

        // While the check fails it is retried on every construction. Once it succeeds, later
        // instances skip this whole block, so the asset copy is not attempted again even if it
        // returned false.
        if (!licenseValid) {
            int result = EffectsNative.checkLicense("kYmRI5ITI3EGIyMBt5GR216bC5Bubme+5EJW1kyX5nk=");
            if (result != 0) {
                Log.e(TAG, "Error: Check Effects License, code is " + result);
                licenseValid = false;
            } else {
                // copy effect resources to external storage
                if (!resourcesLoaded) {
                    // The &= does not short-circuit, so all four copies run; resourcesLoaded is
                    // true only if each one succeeds, and without it onProcessCallback never
                    // processes frames.
                    resourcesLoaded = copyAssetToExternal(this.context, "face_reshape_eagle.model");
                    resourcesLoaded &= copyAssetToExternal(this.context, "face_white.png");
                    resourcesLoaded &= copyAssetToExternal(this.context, "libgbdfbmjnfou_32.so");
                    resourcesLoaded &= copyAssetToExternal(this.context, "libgbdfefufdu98.so");
                }

                licenseValid = true;
            }
        }

        // Identity transform passed to EffectsNative.process for every frame.
        Matrix.setIdentityM(textureMatrix, 0);
    }

    public static boolean checkGlError(String op) {
        int errCode = GLES20.glGetError();
        if (errCode != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(errCode));
            return true;
        }
        return false;
    }

    @Override
    public int supportBufferType() {
        return 32;
    }

    @Override
    public void allocateAndStart(Client client) {
        Log.e(TAG, "VideoFilterGLTex2D::allocateAndStart");
        this.client = client;
    }

    @Override
    public void onProcessCallback(int texId, int width, int height, long timestamp_100n) {
        int newTexId = 0;
        synchronized (this) {
            // The whole frame step, including the pass-through path and the client callback, runs
            // under the instance lock.
            if (context != null && resourcesLoaded) {
                // The buffers and rotator are sized from the first frame's width and height and
                // kept until stopAndDeAllocate resets firstFrame, so later frames reuse those
                // sizes.
                if (firstFrame) {
                    onFirstRender(width, height);
                    if (textureRotator == null) {
                        textureRotator = new TextureRotator();
                    }
                    textureRotator.init(width, height, false, true, false);
                    firstFrame = false;
                }

                // readPixels leaves the buffer position at 0, so get copies width*height*4 bytes
                // from the start. A 1280x720 frame gives 3,686,400 bytes, which are converted into
                // 1,382,400 NV21 bytes.
                readPixels(texId, pixelBuffer, width, height);
                pixelBuffer.get(argbBuffer, 0, argbBuffer.length);
                YUVTools.ARGBToNV21(argbBuffer, nv21Buffer, width, height);

                // Detection runs on the in-memory NV21 copy, while process works on the original
                // GL texture and returns the id of the texture it produced.
                EffectsNative.detect(effectHandle, nv21Buffer, width, height, 0, 0, 0, false, System.currentTimeMillis());
                newTexId = EffectsNative.process(effectHandle, texId, textureMatrix, System.currentTimeMillis());
                checkGlError("VideoFilterGLTex2D::onProcessCallback");
            }

            // A result of 0 or less counts as failure, and the unprocessed input texture is passed
            // on instead.
            if (newTexId <= 0) {
                newTexId = texId;
            }
            // Without a licence or assets no rotator was made, and the frame passes through.
            int rotatedTexId = textureRotator != null ? textureRotator.rotateTexture(newTexId, 0) : newTexId;

            // 返回该帧的纹理id以及时间戳
            client.onProcessCallback(rotatedTexId, width, height, timestamp_100n);
        }
    }

    public void setOnEffectsNativeSetupListener(Releasable listener) {
        this.setupListener = listener;
    }

    @Override
    public void stopAndDeAllocate() {
        Log.e(TAG, "VideoFilterGLTex2D::stopAndDeAllocate");
        // -1 and 0 mark the handle and framebuffer as not created, so a repeated call skips them.
        if (-1 != effectHandle) {
            EffectsNative.uninit(effectHandle);
            effectHandle = -1;
        }

        if (0 != framebuffer) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }

        if (null != textureRotator) {
            textureRotator.release();
            textureRotator = null;
        }
        checkGlError("stopAndDeAllocate");

        // The client from allocateAndStart is destroyed and dropped, so allocateAndStart must run
        // again before frames are delivered.
        client.destroy();
        client = null;
        firstFrame = true;
    }

    /**
     * 获取sd卡路径
     */
    public static String getExternalDir(Context context) {
        // Returns null for a null context; otherwise returns the app's external files directory,
        // where assets are copied and where initEffect points the detector.
        return context != null ? context.getExternalFilesDir(null).getAbsolutePath() : null;
    }

    public static boolean copyAssetDir(Context context, String assetDir, String destDir) {
        try {
            // Null or empty paths fail at once.
            if (assetDir == null || destDir == null || assetDir.isEmpty() || destDir.isEmpty()) {
                return false;
            }
            // AssetManager.list returns an empty array for a plain file, which sends it to the
            // file branch below.
            String[] files = context.getAssets().list(assetDir);
            File file = new File(destDir);
            // A non-empty asset list means a directory, and each child is copied recursively.
            // A child's failure fails the whole copy.
            if (files.length > 0) {
                file.mkdirs();
                for (String fileName : files) {
                    String newAssetDir = assetDir + File.separator + fileName;
                    String newDestDir = destDir + File.separator + fileName;
                    if (!copyAssetDir(context, newAssetDir, newDestDir)) {
                        return false;
                    }
                }
            } else {
                // An existing destination is left untouched and still counts as success.
                if (!file.exists()) {
                    // Both streams are closed also when a read or write fails.
                    try (InputStream is = context.getAssets().open(assetDir);
                         FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();
                    }
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean copyAssetToExternal(Context context, String name) {
        String destDir = getExternalDir(context) + File.separator + name;
        return copyAssetDir(context, name, destDir);
    }

    public final void initEffect(int width, int height, Context context) {
        Log.i(TAG, String.format("initEffect: _effectHandle = %d, width = %d, height = %d", effectHandle, width, height));
        // Runs once per handle: while effectHandle is not -1, a repeated first render reuses the
        // existing handle.
        if (-1 == effectHandle) {
            String externalDir = VideoFilterGLTex2D.getExternalDir(context);

            effectHandle = EffectsNative.init(this, "loadImage", width, height, context.getAssets());
            EffectsNative.setOutput(effectHandle, width, height, -1);
            // The detector reads from the external directory that holds the copied assets, and the
            // output size matches the frame size given to init.
            EffectsNative.initDetector(effectHandle, externalDir, EffectsNative.IKCV_INFER_MASK_FACEALIMENT, null);

            // The listener is called only after the handle exists. With the factory as listener,
            // this triggers applyAllLevels at a point where applyParams reaches the native effect.
            if (setupListener != null) {
                Log.i(TAG, "initEffect: call onEffectsNativeSetupListener.onSetup");
                setupListener.release();
            }
        }
    }

    public final void readPixels(int texId, ByteBuffer pixelBuffer, int width, int height) {
        ((Buffer) pixelBuffer).clear();
        // The source texture is attached to the private framebuffer so glReadPixels can read it,
        // then detached and unbound. Clearing the buffer before and after sets its position to 0
        // for both the read and the caller's get.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texId, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        ((Buffer) pixelBuffer).clear();
    }

    public final void onFirstRender(int width, int height) {
        Log.i(TAG, String.format("onFirstRender: width = %d, height = %d", width, height));
        if (0 == framebuffer) {
            int[] frameBuffers = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffers, 0);
            framebuffer = frameBuffers[0];
        }
        // RGBA readback uses 4 bytes per pixel, while NV21 uses 1.5: full-size luma plus
        // quarter-size interleaved chroma, so 640x480 needs 460,800 bytes.
        pixelBuffer = ByteBuffer.allocate(width * height * 4);
        argbBuffer = new byte[pixelBuffer.capacity()];
        nv21Buffer = new byte[width * height * 3 / 2];
        initEffect(width, height, context);
        checkGlError("VideoFilterGLTex2D::onFirstRender");
        Log.e(TAG, "VideoFilterGLTex2D::onFirstRender");
    }

    public void applyParams(int type, boolean enabled, String param) {
        Log.i(TAG, String.format("applyParams: _effectHandle = %d, type = %d, enable = %b, params = %s", effectHandle, type, enabled, param));
        // Parameters sent before the first frame creates the handle are only logged, not kept.
        if (-1 != effectHandle) {
            EffectsNative.applyEffectParam(effectHandle, type, enabled, param, 0);
        } else {
            Log.e(TAG, "Error: Effect handle is not created! Passed value: " + param);
        }
    }

    /**
     * Frames reach this filter as textures through onProcessCallback; the buffer-input methods
     * here return 0 or null, and queueInputBuffer does nothing.
     */
    @Override
    public int dequeueInputBuffer(int width, int height, int stride) {
        return 0;
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp_100n) {}
}
