package com.tencent.connect.dataprovider;

/**
 * Stand-in for the Tencent QQ SDK's CallbackManager: the app only declares a field of this type.
 */
public class CallbackManager {
}
