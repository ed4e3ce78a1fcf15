package com.vellefen.cameralib.gl;

import android.graphics.Bitmap;

/**
 * One filter: its name, the GLSL sources that draw it, its preview thumbnail, and the float
 * uniforms (names and values, index for index) that its fragment shader reads.
 */
public class ShaderString {
    private String mName;
    private String mVertexShader;
    private String mFragmentShader;
    private Bitmap mBitmap;
    private String[] mUniformNames;
    private float[] mUniformValues;

    public ShaderString(String name, String vertexShader, String fragmentShader, Bitmap bitmap,
                        String[] uniformNames, float[] uniformValues) {
        mName = name;
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mBitmap = bitmap;
        mUniformNames = uniformNames;
        mUniformValues = uniformValues;
    }

    public String getName() {
        return mName;
    }

    public String getVertexShader() {
        return mVertexShader;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    /**
     * The preview thumbnail shown in the filter rows.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String[] getUniformNames() {
        return mUniformNames;
    }

    public float[] getUniformValues() {
        return mUniformValues;
    }
}
