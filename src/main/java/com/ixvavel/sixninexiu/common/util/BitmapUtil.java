/*
 * Wraps BitmapFactory decoding and offers two ways to scale: shrinking so the longer side fits a
 * limit with the aspect ratio kept, or resizing to exact pixel sizes with filtering.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 位图解码与缩放
 */
public class BitmapUtil {

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap decodeStream(Context context, InputStream in) {
		return BitmapFactory.decodeStream(in);
	}

	/** 等比缩放，使长边不超过 maxSize */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= maxSize) {
			return bitmap;
		}
		// Example: 2000x1000 with maxSize 1000 gives a scale of 0.5 and a 1000x500 result; a
		// bitmap already within the limit is returned as the same object.
		float scale = (float) maxSize / longSide;
		return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// A null bitmap or a size of 0 or less returns the input unchanged, because
		// createScaledBitmap rejects such sizes.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
