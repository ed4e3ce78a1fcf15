/*
 * Adds public tag and ad fields to ShaderString; the no-arg constructor passes null for all six
 * ShaderString constructor arguments.
 */
package com.vellefen.brand.bean;

import com.vellefen.cameralib.gl.ShaderString;

public class StickShader extends ShaderString {
    public String tagId;
    public String tagTitle;
    public String tagImageUrl;
    public String tagFilterIconUrl;
    public String tagAdDesc;
    public String tagAdImageUrl;
    public long tagLimitedTime;

    public StickShader() {
        super(null, null, null, null, null, null);
    }
}
