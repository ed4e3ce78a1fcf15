package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's WXVideoObject: a shared video, by its URL.
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {

	public String videoUrl;
}
