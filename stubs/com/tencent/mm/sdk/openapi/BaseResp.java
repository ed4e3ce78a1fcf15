package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's BaseResp: an answer from WeChat.
 */
public abstract class BaseResp {
}
