/*
 * Shows an endless banner pager over a list of family activities. Each page shows the activity's
 * poster, and a tap hands the last path segment of its link to the supplied listener. getCount
 * reports a huge count whenever the list has entries, and instantiateItem folds the pager position
 * back into the list with a modulo, so the pages repeat in a cycle. The context must be an
 * Activity, because pages are inflated through its layout inflater.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyActivityBean.FamilyActivities;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FamilyActivityBannerAdapter extends PagerAdapter {
	
	private List<FamilyActivities>activities;
	
	private Context context;
	
	private OnLinkClickListener listener;
	
	/**
	 * Static, so each new adapter's constructor replaces the options used by every instance.
	 */
	public static DisplayImageOptions displayOptions;
	
	public ImageLoader imageLoader = null;
	
	
	public FamilyActivityBannerAdapter(List<FamilyActivities> activities, Context context,
			OnLinkClickListener listener) {
		super();
		this.activities = activities;
		this.context = context;
		this.listener = listener;
		
		imageLoader = ZalvoTiaApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.advertise_banner_moren)
				.showImageForEmptyUri(R.drawable.advertise_banner_moren)
				.showImageOnFail(R.drawable.advertise_banner_moren)
				.showImageOnLoading(R.drawable.advertise_banner_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override 
	public int getCount() {
		// the pager loops endlessly over the activities
		if (activities != null && !activities.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
	
	@Override 
	public Object instantiateItem(ViewGroup container, final int position) {
		// Casts the context to Activity, so passing any other Context throws ClassCastException
		// here.
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.ns_livehall_ad_pageitem, container, false);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// The virtual position maps back into the list; with 3 activities, position 7 shows
		// activity 7 % 3 = 1.
		imageLoader.displayImage(activities.get(position % activities.size()).getPoster(), icon, displayOptions, null);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that come too soon after the previous one are ignored.
				if (CommonUtils.isFastClick600()) {
					return;
				}
				FamilyActivities activity = activities.get(position % activities.size());
				if(TextUtils.isEmpty(activity.getLink())){
					return;
				}
				// Keeps only the text after the last "/", so "a/b/123" gives "123"; a link with no
				// slash gives lastIndexOf -1 and is passed whole.
				String alink = activity.getLink().substring(activity.getLink().lastIndexOf("/") + 1);
				listener.onLinkClick(alink);
			}
		});
		container.addView(view);
		return view;
	}
	
	public interface OnLinkClickListener {
		public void onLinkClick(String link);
	}
	
}
