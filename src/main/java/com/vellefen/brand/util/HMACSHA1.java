package com.vellefen.brand.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of the signature base string, as OAuth 1.0 signs a request.
 */
public class HMACSHA1 {
	private static final String ALGORITHM = "HmacSHA1";

	/**
	 * Both strings are taken as UTF-8. Returns the 20-byte digest.
	 */
	public static byte[] getHmacSHA1(String data, String key) {
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
			return mac.doFinal(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
