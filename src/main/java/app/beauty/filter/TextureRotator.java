/*
 * init compiles the shader program, allocates the output texture, attaches it to a framebuffer,
 * and fixes the flips and output size. rotateTexture then builds a fresh matrix on every call and
 * draws one full-screen quad into that framebuffer. release deletes all three GL objects. init
 * must come first, because until then rotateTexture only passes its input through.
 */
package app.beauty.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 把一个 GL_TEXTURE_2D 纹理按给定的翻转和旋转角度绘制到自己的 FBO 纹理上，返回输出纹理 id。
 * 需在持有 GL 上下文的线程调用。
 */
public class TextureRotator {
    /**
     * Texture coordinates are shifted to centre on the origin, transformed and shifted back, so
     * turns and flips pivot on the texture centre; with rotation 90, corner (1, 0.5) becomes (0.5,
     * 0), then (0, 0.5), then (0.5, 1).
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 texCoord;\n" +
            "uniform mat4 texMatrix;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    v_texCoord = (texMatrix * vec4(texCoord - 0.5, 0.0, 1.0)).xy + 0.5;\n" +
            "}";
    public static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 v_texCoord;\n" +
            "uniform sampler2D u_texture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
            "}";
    /**
     * Quad corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * TEXTURE_COORDS lists the same corners, so an identity matrix copies the input one to one.
     */
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public int program = 0;
    public int framebuffer = 0;
    public int outputTexture = 0;
    public int outputWidth = 0;
    public int outputHeight = 0;
    public boolean flipX = false;
    public boolean flipY = false;
    public int positionHandle, texCoordHandle, matrixHandle, textureHandle;
    public final float[] texMatrix = new float[16];
    public final FloatBuffer vertexBuffer = floatBuffer(VERTEX_COORDS);
    public final FloatBuffer textureBuffer = floatBuffer(TEXTURE_COORDS);

    /**
     * @param swapWH 输出宽高互换（90/270 度旋转时使用）
     */
    public void init(int width, int height, boolean flipX, boolean flipY, boolean swapWH) {
        // Frees objects from an earlier init, so calling init again, for example after a size
        // change, does not leak them.
        release();
        this.flipX = flipX;
        this.flipY = flipY;
        // With swapWH, a 720x1280 input yields a 1280x720 output.
        outputWidth = swapWH ? height : width;
        outputHeight = swapWH ? width : height;

        program = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "texCoord");
        matrixHandle = GLES20.glGetUniformLocation(program, "texMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "u_texture");

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        outputTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // Attaches the texture as the colour target, so every draw into framebuffer lands in
        // outputTexture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 按 init 的翻转和 rotation 度（逆时针）绘制 textureId，返回输出纹理；未 init 时原样返回。
     */
    public int rotateTexture(int textureId, int rotation) {
        // Zero means init has not run or release has since freed everything, so there is nothing
        // to draw into.
        if (framebuffer == 0) {
            return textureId;
        }
        Matrix.setIdentityM(texMatrix, 0);
        // The matrix is rotation times scale, so the shader applies the flips first and the
        // rotation second; negative degrees turn the other way.
        Matrix.rotateM(texMatrix, 0, rotation, 0f, 0f, 1f);
        Matrix.scaleM(texMatrix, 0, flipX ? -1f : 1f, flipY ? -1f : 1f, 1f);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // The viewport must match the output size, or only part of outputTexture would be covered.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Leaves texture, program and framebuffer bound to zero rather than restoring earlier
        // bindings, so a caller drawing into its own framebuffer must bind it again.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture;
    }

    /**
     * Each id is reset to zero after deletion, so a second call deletes nothing; output size and
     * flips are kept.
     */
    public void release() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
        if (outputTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // GL reads vertex data from direct memory in native byte order, four bytes per float;
        // position is reset to zero so the pointer starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
