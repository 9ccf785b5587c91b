/*
 * Plays a video file through MediaPlayer into an OpenGL ES external texture and draws each frame
 * onto a caller-given Surface, taking transparency from the frame itself. init builds the EGL
 * surface, shader program, texture, SurfaceTexture and the Surface the player decodes into. start
 * then plays a file into that Surface, and renderTexture draws the latest frame as a full-screen
 * quad and swaps buffers. All methods share the public fields, so init must come before start,
 * renderTexture or clear, and destroy tears down the GL objects it made. Frame arrival and end of
 * playback reach a single Listener as event codes 0 and 1.
 */
package app.video.gift.render;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.serenegiant.glutils.EGLBase10;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/**
 * Registers itself as the SurfaceTexture frame callback and the player completion callback, and
 * forwards both to mListener.
 */
public class VideoGiftRender implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener {
    /**
     * Set only at the end of a successful init and cleared by destroy; init, clear, start and
     * destroy check it.
     */
    public boolean initialized = false;
    public int program = 0;
    public int positionHandle = 0;
    public int texCoordHandle = 0;
    public int textureUniformHandle = 0;
    /**
     * Viewport size in pixels, set by start and used by renderTexture's glViewport; both stay 0
     * until start succeeds.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public FloatBuffer vertexBuffer = null;
    public FloatBuffer textureBuffer = null;
    public EglRenderHelper renderHelper = null;
    public EGLSurface eglSurface = null;
    public int textureId = 0;
    public Surface surface = null;
    public SurfaceTexture surfaceTexture = null;
    public MediaPlayer mediaPlayer = null;
    public Listener mListener = null;

    /**
     * Four (x, y) clip-space corners, (1,1), (-1,1), (1,-1), (-1,-1), drawn as a triangle strip
     * that covers the whole viewport.
     */
    public static final float VERTEX_COORDS[] = {
            1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f
    };
    /**
     * One (s, t) pair per vertex in the same order, so the top-right vertex (1,1) samples texture
     * point (1,0) and the bottom-left (-1,-1) samples (0,1).
     */
    public static final float TEXTURE_COORDS[] = {
            1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f
    };


    public static void checkGlError(String TAG, String op) {

        // glGetError returns one pending flag per call, so it loops until GL_NO_ERROR to log every
        // queued error.
        for (int error = glGetError(); error != GL_NO_ERROR; error = glGetError()) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    public VideoGiftRender() {
    }


    public final int loadShader (String code, int type) {
        int shader;
        int[] compiled = new int[1];

        shader = glCreateShader(type);
        glShaderSource(shader, code);
        glCompileShader(shader);

        glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);

        // Returns 0 on compile failure and logs the info log; createProgram treats 0 as failure.
        if (compiled[0] == 0) {
            Log.e("ShaderUtil", "Compilation\n" + glGetShaderInfoLog(shader));
            return 0;
        }
        return shader;
    }

    public final int createProgram(String vertexSource, String fragmentSource) {
        int vShader;

        vShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vShader == 0) {
            Log.d("ShaderUtil", "Vertex Shader Failed");
            return 0;
        }

        int fShader;
        fShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fShader == 0) {
            Log.d("ShaderUtil", "Fragment Shader Failed");
            return 0;
        }

        int program;
        int[] linked = new int[1];

        program = GLES20.glCreateProgram();

        GLES20.glAttachShader(program, vShader);
        GLES20.glAttachShader(program, fShader);

        GLES20.glLinkProgram(program);

        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Any failure returns 0. init then leaves the attribute and uniform handles at 0 but still
        // marks itself initialized.
        if (linked[0] <= 0) {
            Log.d("ShaderUtil", "Linking Failed");
            return 0;
        }

        // Shaders are deleted only after a successful link; they stay attached and are freed by GL
        // when the program is deleted.
        GLES20.glDeleteShader(vShader);
        GLES20.glDeleteShader(fShader);

        return program;
    }

    public final boolean fileExists(String path) {
        try {
            File file = new File(path);
            // Both a missing path and an exception from the check count as absent.
            if (!file.exists())
                return false;
        }catch (Exception e) {
            return false;
        }

        return true;
    }

    public final int createTexture() {
        int textureId;
        int[] textures = new int[1];

        glGenTextures(1, textures, 0);
        textureId = textures[0];
        // A non-positive id throws instead of returning. The exception leaves init and initialized
        // stays false.
        if (textureId <= 0) {
            Log.e("GiftRender", "Error:VideoGiftRender createTexture:" + textureId);
            throw new RuntimeException("invalid GL texture id generated");
        }

        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External OES textures allow only CLAMP_TO_EDGE wrapping, and linear filtering smooths
        // scaling to the view size.
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        return textureId;
    }

    public void renderTexture() {
        // Returns early only when neither initialized is set nor a texture id exists.
        if (!(initialized || textureId > 0))
            return;

        // The context must be current before updateTexImage, which latches the newest decoded
        // frame into textureId.
        renderHelper.makeCurrent(eglSurface);

        surfaceTexture.updateTexImage();

        glActiveTexture(GLES20.GL_TEXTURE0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        glUseProgram(program);
        // Texture unit 0 matches the glActiveTexture call above.
        glUniform1i(textureUniformHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        // Four vertices in strip order make two triangles that fill the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes, program and binding are reset so later GL work on this context starts clean.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glUseProgram(0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        checkGlError("GiftRender", "Video Gift::renderTexture");
        // Errors are drained and logged before the swap, so the frame is still presented on GL
        // errors.
        renderHelper.swapBuffers(eglSurface);
    }

    public void init(Surface s) {
        // A second init while initialized does nothing; a null Surface is ignored.
        if (s == null || initialized)
            return;

        renderHelper = new EglRenderHelper();
        renderHelper.setVersion(1);
        renderHelper.init(null);
        renderHelper.initialize();
        // The EGL window surface targets the caller's Surface; surface (made below) is a different
        // Surface fed to the player.
        eglSurface = renderHelper.createSurface(new EGLBase10.MySurfaceHolder(s));
        // The video frame holds the alpha mask in its left half and the colour in its right half.
        program = createProgram("attribute vec4 position;\n" +
                        "attribute vec2 texCoord;\n" +
                        "varying highp vec2 v_textureCoordinate;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    v_textureCoordinate = texCoord;\n" +
                        "}",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying highp vec2 v_textureCoordinate;\n" +
                        "uniform samplerExternalOES u_texture_1;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec4 tGray = texture2D(u_texture_1, vec2(v_textureCoordinate.x/2.0, v_textureCoordinate.y));\n" +
                        "    vec4 tColor = texture2D(u_texture_1, vec2(v_textureCoordinate.x/2.0 + 0.5, v_textureCoordinate.y));\n" +
                        "    gl_FragColor.rgb = tColor.rgb;\n" +
                        "    gl_FragColor.a = tGray.r;\n" +
                        "}");
        if (program > 0) {
            positionHandle = glGetAttribLocation(program, "position");
            texCoordHandle = glGetAttribLocation(program, "texCoord");
            textureUniformHandle = glGetUniformLocation(program, "u_texture_1");
        }

        textureId = createTexture();

        // The SurfaceTexture consumes frames into textureId, and the Surface wrapped around it is
        // what start hands to MediaPlayer.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);

        // 8 floats times 4 bytes gives 32 bytes. A direct, native-order buffer is needed for
        // glVertexAttribPointer, and position(0) rewinds after put.
        vertexBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);
        textureBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TEXTURE_COORDS).position(0);

        initialized = true;

        Log.e("GiftRender", "VideoGiftRender Create");
    }

    public void clear() {
        if (!initialized)
            return;

        renderHelper.makeCurrent(eglSurface);

        // Clearing to fully transparent black erases the last frame so nothing of the gift remains
        // on screen.
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        glClear(GL_COLOR_BUFFER_BIT);

        renderHelper.swapBuffers(eglSurface);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getDuration() {
        if(mediaPlayer == null)
            return 0;

        // MediaPlayer reports milliseconds; before start, or after stop, this gives 0.
        return mediaPlayer.getDuration();
    }

    public void destroy() {
        // Does nothing unless init finished and the EGL surface exists.
        if (initialized && renderHelper != null && eglSurface != null) {
            // GL deletions need the context current, so they run before the EGL surface and helper
            // are torn down.
            renderHelper.makeCurrent(eglSurface);

            if (textureId > 0) {
                int textures[] = {textureId};
                GLES20.glDeleteTextures(1, textures, 0);
                textureId = 0;
            }

            // Releasing the SurfaceTexture after its texture is deleted while the context is still
            // current keeps both in the same context.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (program > 0) {
                glDeleteProgram(program);
                program = 0;
            }

            if (eglSurface != null) {
                renderHelper.destroySurface(eglSurface);
                eglSurface = null;
            }

            if (renderHelper != null) {
                renderHelper.release();
                renderHelper.terminate();
                renderHelper = null;
            }

            initialized = false;

            Log.e("GiftRender", "VideoGiftRender Destroy");
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The player is released and nulled, so the next start makes a new one.
     */
    public void stop() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("GiftRender", "VideoGiftRender Stop");
        }
    }

    public int start(String filePath, int width, int height) {
        // Returns -1 for an empty or missing path or before init, -2 if any player call throws,
        // and 0 once playback starts.
        if (filePath.isEmpty() || !fileExists(filePath) || !initialized)
            return -1;

        viewWidth = width;
        viewHeight = height;

        // An existing player is reused; reset returns it to the idle state that setDataSource
        // needs, so start again without stop plays the new file.
        if(mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnCompletionListener(this);
            // prepare runs synchronously, so start() follows only once the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();

            Log.e("GiftRender", "VideoGiftRender Start");
        }catch (Exception e) {
            e.printStackTrace();
            return -2;
        }

        return 0;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if(mListener != null) {
            // Event 0 is sent for every decoded frame; renderTexture is what actually draws it.
            mListener.onEvent(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(mListener != null) {
            // Event 1 marks the end of the file; the player is not stopped or released here.
            mListener.onEvent(1);
        }
    }

    public interface Listener{
        void onEvent(int event);
    }
}
