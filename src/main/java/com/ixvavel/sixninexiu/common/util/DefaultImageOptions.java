/*
 * Builds the default image-loader display options for the app; each call creates a new options
 * object.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;

import com.ixvavel.sixninexiu.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 默认的配置
 */
public class DefaultImageOptions {

	public static DisplayImageOptions build(){
		// One placeholder covers loading, an empty URI and failure. Images are cached in memory
		// and on disk, rotated per EXIF, stretched to the view, decoded as RGB_565 (no alpha) and
		// drawn with corner radius 360.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360))
				.build();
		return options;
	}
	
}
