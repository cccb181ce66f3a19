/*
 * Fills a photo grid from file names under one folder, loading each one as a file URI through the
 * shared Universal Image Loader instance. Selection lives in the static list
 * PhtotoWingsActivity.instansce.mSelectedImage, which holds full paths. This adapter adds to and
 * removes from that list with a cap of nine, and after each change it reports the new count
 * through initChangeTextButton. Tapping an image opens ShowMorePicActivity at the same position in
 * gallery mode.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片墙adapter
 */
public class PhotoWallAdapter extends BaseItemAdapter<String> {
	private ImageLoaderConfiguration loaderConfig;
	private ImageLoader imageLoader;
	private String basePath;//图片的根文件夹
	private List<String> fileNames;
	private DisplayImageOptions displayOptions;
	private Context context2;
	
	/**
	 * @param basePath 根文件夹
	 */
	public PhotoWallAdapter(Context context, List<String> items, int layoutId, String basePath) {
		super(context, items, layoutId);
		this.basePath = basePath;
        this.context2 = context;
		// Same list object as items, so getFullPaths sees whatever the adapter shows.
		fileNames = items;
		// Re-initialises the ImageLoader singleton with one download thread and a weak-reference
		// memory cache.
		loaderConfig = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(1)
		.memoryCache(new WeakMemoryCache()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(loaderConfig);
		
		// The placeholder is shown both while loading and on failure; RGB_565 uses two bytes per
		// pixel instead of four for ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		
	}

	/**
	 * Builds full paths in list order, so index i matches grid position i; e.g. basePath "/x" and
	 * name "a.jpg" give "/x/a.jpg".
	 */
	public List<String> getFullPaths(){
		List<String> ps = new ArrayList<String>();
		for (String name : fileNames) {
			ps.add(basePath+"/"+name);
		}
		return ps;
	}

	@Override
	public void bindView(ViewHolder viewHolder, final int position, final String fileName) {
		final ImageView mImageView = viewHolder.findView(R.id.id_item_image);
		final ImageView mSelect = viewHolder.findView(R.id.id_item_select);
		// Recycled rows may still show a previous item's selected look, so the icon and tint are
		// reset here and restored at the end if this path is selected.
		mSelect.setImageResource(R.drawable.picture_unselected);
		
		String path = basePath+"/"+fileName;
		String imgUrl = ImageDownloader.Scheme.FILE.wrap(path);
		imageLoader.displayImage(imgUrl,mImageView,displayOptions);
		mImageView.setColorFilter(null);

		// Toggle the selection state of the image
		mSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PhtotoWingsActivity.instansce.mSelectedImage.contains(basePath+"/"+fileName)) {
					PhtotoWingsActivity.instansce.mSelectedImage.remove(basePath+"/"+fileName);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
					PhtotoWingsActivity.instansce.initChangeTextButton(PhtotoWingsActivity.instansce.mSelectedImage.size());
				} else {
					// A tenth pick is refused with a toast and nothing changes.
					if (PhtotoWingsActivity.instansce.mSelectedImage.size()>=9) {
						ToastUtil.showToast(context2, "最多同时发送9张图片");
					} else {
						PhtotoWingsActivity.instansce.mSelectedImage.add(basePath+"/"+fileName);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
						PhtotoWingsActivity.instansce.initChangeTextButton(PhtotoWingsActivity.instansce.mSelectedImage.size());
					}
				}
			}
		});


		// Set up the image click
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context2, ShowMorePicActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("picIndex", position);
				extras.putInt("selectType",2);
				intent.putExtras(extras);
				
				// Lets startActivity work when context2 is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context2.startActivity(intent);
			}
		});
		if (PhtotoWingsActivity.instansce.mSelectedImage.contains(basePath+"/"+fileName)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

}
