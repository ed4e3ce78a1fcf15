/*
 * Renders a single bitmap through a filter program for a GLSurfaceView.Renderer caller: the
 * constructor stores the shader and bitmap size and builds vertex buffers, onSurfaceCreated
 * compiles and links the program and uploads the bitmap as a texture, and onDrawFrame draws a
 * full-viewport triangle strip sampling it. Besides sTexture the shader gets uTexelSize, one
 * texel's size in texture coordinates, and every float uniform the ShaderString lists by name.
 * onSurfaceCreated must run before any draw, since the program and texture ids are set only there.
 * The attribute names aPosition and aTexCoord must match the shader sources.
 */
package com.vellefen.cameralib.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap, upright and filling the viewport, through the fragment shader of one filter.
 * Its size is the bitmap's, so an offscreen buffer of getWight() x getHeight() gets the picture
 * at its own resolution.
 */
public class PhotoShaderRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "PhotoShaderRenderer";

    // 全屏矩形的四个角 (x, y), 三角形带的顺序: 左下, 右下, 左上, 右上
    private static final float[] POSITIONS = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    // Bitmap row 0 is the top of the picture and is uploaded at t = 0, so the top of the viewport
    // samples t = 0.
    private static final float[] TEX_COORDS = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /**
     * Supplies the vertex and fragment source and the filter's uniform names and values.
     */
    private final ShaderString mShader;
    private final Bitmap mBitmap;
    private final int mWidth;
    private final int mHeight;
    /**
     * Direct, native-order buffers, since glVertexAttribPointer reads the buffer memory itself.
     */
    private final FloatBuffer mPositionBuffer;
    private final FloatBuffer mTexCoordBuffer;
    /**
     * Both ids stay 0 until onSurfaceCreated runs in the current GL context.
     */
    private int mProgram;
    private int mTextureId;

    public PhotoShaderRenderer(Context context, ShaderString shader, Bitmap bitmap) {
        mShader = shader;
        mBitmap = bitmap;
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mPositionBuffer = toBuffer(POSITIONS);
        mTexCoordBuffer = toBuffer(TEX_COORDS);
    }

    public int getWight() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program id belongs to the context current on this thread.
        mProgram = createProgram(mShader.getVertexShader(), mShader.getFragmentShader());

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // Binding makes the parameter calls and the upload below apply to this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // 非2次幂尺寸的纹理只能用 CLAMP_TO_EDGE 且不能用 mipmap
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 only; no mipmaps are built, which fits the GL_LINEAR minifying filter.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // With a PixelBuffer sized by getWight() and getHeight(), the viewport equals the bitmap.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);

        // Looked up by name each frame; GL gives -1 if the shader has no such active attribute.
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex; a stride of 0 means tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // Points the sampler at texture unit 0, the one activated above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
        // An 800x600 bitmap gives (0.00125, 0.001667), the step to a neighbouring pixel.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uTexelSize"), 1f / mWidth, 1f / mHeight);
        // 滤镜自己的参数
        String[] names = mShader.getUniformNames();
        float[] values = mShader.getUniformValues();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // Values are read at the same index as names, so the values array needs at least
                // as many entries.
                GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, names[i]), values[i]);
            }
        }

        // Four vertices as a strip make two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is only logged; the program id is still returned and used.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile is only logged; the shader is still attached.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
