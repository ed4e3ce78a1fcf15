package com.vellefen.cameralib.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 离屏渲染: an OpenGL ES 2.0 context on a width x height EGL14 pbuffer surface, current on the
 * thread that creates it. setRenderer and getBitmap must be called on that same thread; getBitmap
 * draws one frame, reads it back into a Bitmap and releases the context, so each buffer gives one
 * picture. EGL14 needs API 17.
 */
public class PixelBuffer {
    private final int mWidth;
    private final int mHeight;
    private final EGLDisplay mEGLDisplay;
    private final EGLContext mEGLContext;
    private final EGLSurface mEGLSurface;
    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);

        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(mEGLDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0);

        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

        int[] surfaceAttribs = {EGL14.EGL_WIDTH, mWidth, EGL14.EGL_HEIGHT, mHeight, EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs, 0);

        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
    }

    /**
     * Hands the surface to the renderer, as a GLSurfaceView would: created, then sized. There is no
     * GL10 or EGL10 config here, so the renderer gets null for both and draws through GLES20.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.onSurfaceChanged(null, mWidth, mHeight);
    }

    /**
     * Draws one frame and returns it as a width x height ARGB_8888 bitmap, top row first.
     */
    public Bitmap getBitmap() {
        mRenderer.onDrawFrame(null);

        ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        destroy();

        // glReadPixels starts at the bottom row; a Bitmap starts at the top, so rows are swapped.
        int rowBytes = mWidth * 4;
        byte[] top = new byte[rowBytes];
        byte[] bottom = new byte[rowBytes];
        for (int y = 0; y < mHeight / 2; y++) {
            int topOffset = y * rowBytes;
            int bottomOffset = (mHeight - 1 - y) * rowBytes;
            pixels.position(topOffset);
            pixels.get(top);
            pixels.position(bottomOffset);
            pixels.get(bottom);
            pixels.position(topOffset);
            pixels.put(bottom);
            pixels.position(bottomOffset);
            pixels.put(top);
        }
        pixels.rewind();

        // RGBA bytes are the memory layout of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    private void destroy() {
        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
        EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        EGL14.eglTerminate(mEGLDisplay);
    }
}
