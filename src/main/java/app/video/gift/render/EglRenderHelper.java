/*
 * Owns an EGL display, an RGBA8888 config and an OpenGL ES 2 context, and creates window surfaces
 * for that context to draw into. initialize must succeed before createSurface or makeCurrent.
 * Teardown runs in reverse: surfaces first, then the context in release, then the display in
 * terminate. EGL binds a context to the calling thread, so these calls belong on one render
 * thread.
 */
package app.video.gift.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * EGL14 上的渲染环境：display、config、GLES2 context 和窗口 surface。
 * 用法：setVersion → init → initialize → createSurface → makeCurrent / swapBuffers → destroySurface → release → terminate。
 */
public class EglRenderHelper {
    private static final String TAG = "EglRenderHelper";

    /** EGL 主版本号；这里只走 EGL 1.4 */
    public int version = 1;
    public SurfaceHolder surfaceHolder = null;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLConfig eglConfig = null;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

    public void setVersion(int version) {
        this.version = version;
    }

    /** 记下默认的 SurfaceHolder（可为 null，surface 另由 createSurface 创建） */
    public void init(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void initialize() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] versions = new int[2];
        // eglInitialize writes the major and minor version into versions[0] and versions[1]; the
        // version field is only logged and does not affect any choice.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, versions, 0, versions, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        Log.i(TAG, "EGL " + versions[0] + "." + versions[1] + ", requested " + version);
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config and count[0] reports how many matched; zero matches fail
        // here.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        eglConfig = configs[0];
        // EGL_NO_CONTEXT as the share argument gives a context that shares no GL objects with any
        // other.
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    public EGLSurface createSurface(SurfaceHolder holder) {
        EGLSurface surface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, holder.getSurface(),
                new int[]{EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
        return surface;
    }

    public boolean makeCurrent(EGLSurface surface) {
        // The same surface serves as both draw and read target; a failed bind returns false rather
        // than throwing.
        return EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(eglDisplay, surface);
    }

    public void destroySurface(EGLSurface surface) {
        // Unbinds first, so the surface is no longer current on this thread when it is destroyed.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, surface);
    }

    /** 释放 context；解绑和销毁的返回值不影响后续清理 */
    public void release() {
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            // Resetting the field makes a second release a no-op.
            eglContext = EGL14.EGL_NO_CONTEXT;
        }
        eglConfig = null;
    }

    public void terminate() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Releases this thread's EGL state before the display is terminated.
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
            eglDisplay = EGL14.EGL_NO_DISPLAY;
        }
        surfaceHolder = null;
    }
}
