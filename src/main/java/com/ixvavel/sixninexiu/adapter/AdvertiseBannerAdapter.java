/*
 * Feeds a ViewPager with advertisement banner pages that appear to loop without end: whenever a
 * list is set the page count is reported as Integer.MAX_VALUE, and each page position is folded
 * back onto the list with a modulo. Each page inflates the ad layout and loads the ad's picture
 * through the application's image loader with the shared display options. Tapping a page opens
 * AdvertiseActivity with the ad's link, title and description, then sends an analytics event.
 * Pages are added to the container when created and removed when destroyed.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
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

public class AdvertiseBannerAdapter extends PagerAdapter {

    public ImageLoader imageLoader = null;
    private List<AdvertiseInfo> advertises;
    private Context context;
    /**
     * Static, so each new adapter rebuilds it and replaces the one instance that all adapters
     * share; every loading state falls back to the same default banner drawable.
     */
    public static DisplayImageOptions displayOptions;

    public AdvertiseBannerAdapter(List<AdvertiseInfo> advertises,Context context){
        this.advertises = advertises;
        this.context = context;

        imageLoader = ZalvoTiaApplication.getImageLoader();

        // display options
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
        // Any non-null list reports the huge count, even an empty one, and instantiateItem handles
        // the empty case; a null list gives zero pages.
        if(advertises != null)
            return Integer.MAX_VALUE;
        return 0;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The context must be an Activity, because the cast is needed to reach its layout
        // inflater.
        View itemView = ((Activity)context).getLayoutInflater().inflate(R.layout.ns_livehall_ad_pageitem, container, false);
        // An empty list returns the bare layout before the modulo below, which would throw
        // ArithmeticException on a zero size.
        if(advertises.size() ==0){
            return itemView;
        }
        ImageView iv = (ImageView) itemView.findViewById(R.id.icon);
        // For example, with 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
        int realIndex = position % advertises.size();
        imageLoader.displayImage(advertises.get(realIndex).getFocus_pic_url(), iv,displayOptions, null);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that the helper reports as too close together are dropped, so one burst of
                // taps does not start several activities.
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                // The index is recomputed at click time from the captured position and the list's
                // current size.
                int realIndex = position%advertises.size();
                AdvertiseInfo ad = advertises.get(realIndex);

                Intent intent = new Intent(context,AdvertiseActivity.class);
                intent.putExtra("url", ad.getFocus_link_url());
                intent.putExtra("title", ad.getFocus_title());
                intent.putExtra("desc",ad.getFocus_desc());
                context.startActivity(intent);
                // The event is recorded only after the activity has been started.
                StatisticsUtil.onEventAndTrack("91101");
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
