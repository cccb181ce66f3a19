/*
 * Pages through a fixed list of prebuilt views: each page is added to the container when the pager
 * asks for it and removed on destroy. The view itself is the page key, so isViewFromObject
 * compares by identity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public PhotoPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}
	
	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
		container.addView(pageViews.get(position));
		return  pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
