package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：在给定容器上铺一层可左右翻页的大图，点击大图关闭
 */
public abstract class PhotoBrowser {

	private final RelativeLayout container;
	private final ViewPager pager;

	/** 动态图片：urls 为大图地址 */
	public PhotoBrowser(ArrayList<ImageView> thumbs, RelativeLayout container, Context context, int position, int type,
						ArrayList<String> urls, ArrayList<AnchorPhotoInfo> photos) {
		this.container = container;
		pager = open(context, urls, position);
	}

	/** 主播相册：大图为缩略图地址的 _b 版本 */
	public PhotoBrowser(ImageView thumb, ArrayList<ImageView> thumbs, RelativeLayout container, Context context,
						int position, ArrayList<AnchorPhotoInfo> photos, int type, String anchorId) {
		this.container = container;
		List<String> urls = new ArrayList<String>();
		for (AnchorPhotoInfo photo : photos) {
			urls.add(photo.getPhotothumburl() == null ? null : photo.getPhotothumburl().replace("_s.", "_b."));
		}
		pager = open(context, urls, position);
	}

	private ViewPager open(Context context, final List<String> urls, int position) {
		ViewPager viewPager = new ViewPager(context);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup parent, int index) {
				ImageView image = new ImageView(parent.getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ZalvoTiaApplication.displayImage(image, urls.get(index));
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeViewer();
					}
				});
				parent.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup parent, int index, Object object) {
				parent.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(Math.max(0, Math.min(position, urls.size() - 1)));
		container.addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.VISIBLE);
		return viewPager;
	}

	public void closeViewer() {
		container.removeView(pager);
		onViewerClosed();
	}

	protected abstract void onViewerClosed();
}
