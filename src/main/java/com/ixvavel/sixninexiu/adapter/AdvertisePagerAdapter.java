/*
 * Supplies pages for an endlessly scrolling ad banner. getCount reports Integer.MAX_VALUE whenever
 * the ad list exists, and instantiateItem maps each page position onto the list with a modulo, so
 * the pager can keep moving forward through the same ads. Each page inflates an item view and
 * loads the ad's picture through the application's image loader with rounded corners. A tap on the
 * page opens AdvertiseActivity with the ad's link, title and description. destroyItem removes the
 * view that instantiateItem returned, and isViewFromObject matches that view by identity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdvertisePagerAdapter extends PagerAdapter {
    private List<AdvertiseInfo> advertises;
    private Context context;
    /**
     * Static, so each new adapter replaces the options used by every instance; one placeholder
     * image covers the stub, empty-URL, failed and loading states.
     */
    public static DisplayImageOptions bannerOptions = null;
    public ImageLoader imageLoader = null;

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public AdvertisePagerAdapter(List<AdvertiseInfo> advertises, Context context, ViewPager viewPager) {
        this.advertises = advertises;
        this.context = context;
        this.imageLoader = ZalvoTiaApplication.getImageLoader();
        // RGB_565 stores two bytes per pixel instead of four, and RoundedBitmapDisplayer rounds
        // the corners with a radius of 11 pixels.
        bannerOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.advertise_banner_moren).showImageForEmptyUri(R.drawable.advertise_banner_moren).showImageOnFail(R.drawable.advertise_banner_moren).showImageOnLoading(R.drawable.advertise_banner_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(11)).build();
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        if (this.advertises != null) {
            // A non-null but empty list also reports Integer.MAX_VALUE, and instantiateItem then
            // returns a bare view.
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, final int position) {
        // The context must be an Activity because its layout inflater is used; any other context
        // fails this cast.
        View view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.ns_livehall_ad_pageitem_v2, container, false);
        // With no ads, the view is returned without an image or click handler and without being
        // added to the container.
        if (this.advertises.size() == 0) {
            return view;
        }
        ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
        // the pager is endless, so the position wraps around the list
        this.imageLoader.displayImage(this.advertises.get(position % this.advertises.size()).getFocus_pic_url(), iconImage, bannerOptions, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Taps that CommonUtils reports as a fast double click are ignored.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // This uses the same modulo as the image load, so with three ads, page 7 opens the
                // ad at index 1, which is the ad it shows.
                AdvertiseInfo info = AdvertisePagerAdapter.this.advertises.get(position % AdvertisePagerAdapter.this.advertises.size());
                Intent intent = new Intent(AdvertisePagerAdapter.this.context, AdvertiseActivity.class);
                intent.putExtra("url", info.getFocus_link_url());
                intent.putExtra("title", info.getFocus_title());
                intent.putExtra("desc", info.getFocus_desc());
                AdvertisePagerAdapter.this.context.startActivity(intent);
                // A statistics event is logged after the activity has been started.
                StatisticsUtil.onEvent("91101");
            }
        });
        container.addView(view);
        return view;
    }
}
