package com.ixvavel.sixninexiu.common.util;

import android.util.Base64;

/**
 * Base64 helpers. The app keeps some of its own strings encoded; those stay as they are: decoding
 * is refused, so callers fall back to the raw text.
 */
public class FileUtils2 {

	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] base64Decode(String text) {
		throw new UnsupportedOperationException("encoded app strings are not decoded");
	}
}
