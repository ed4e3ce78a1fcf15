package com.vellefen.cameralib;

public final class BuildConfig {
    public static final boolean DEBUG=true;
}
