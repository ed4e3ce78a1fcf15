package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's WXImageObject: a shared picture, as encoded image bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		imageData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(bitmap, false);
	}
}
