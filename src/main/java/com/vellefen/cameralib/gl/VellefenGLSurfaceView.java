package com.vellefen.cameralib.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLSurfaceView on an OpenGL ES 2.0 context, the version that the filter shaders are written
 * for. A PhotoShaderRenderer set on it shows a picture through a filter on screen.
 */
public class VellefenGLSurfaceView extends GLSurfaceView {

    public VellefenGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public VellefenGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }
}
