package com.vellefen.brand.util;

import android.util.Base64;

/**
 * Standard Base64 with padding, on a single line, as an OAuth signature needs it.
 */
public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
