/*
 * Supplies the poster pages of a live-room banner ViewPager, one page per ActivityInformation
 * entry. With two or more entries the banner reports a huge count, and each position is mapped
 * back to an entry with modulo, so it can be swiped without end. Each page loads its poster
 * through the shared image loader, may switch to a generation-specific image, and resizes
 * non-square posters to their aspect ratio. A tap is debounced and requires login, then either
 * hands the entry to the LiveRoomFragment or opens AdvertiseActivity with the poster URL.
 * setActivities swaps the list, and getItemPosition returns POSITION_NONE, so existing pages are
 * recreated.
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
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ActivityBannerAdapter extends PagerAdapter {
    private Context context;
    private List<ActivityInformation> activities;
    private RoomInfo room;
    private LiveRoomFragment clickHandler;
    /**
     * context must be an Activity, because instantiateItem and the click listener both cast it to
     * one.
     */
    public ActivityBannerAdapter(List<ActivityInformation> activities,Context context, RoomInfo room, LiveRoomFragment clickHandler){
        this.activities = activities;
        this.context = context;
        this.room = room;
        this.clickHandler=clickHandler;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        // displayOptions is static, so each new adapter replaces the options shared by every
        // instance; RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT downsamples by
        // whole-number factors.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Keeps the given list reference itself; a null list makes getCount return 0.
     */
    public void setActivities(List<ActivityInformation> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero or one entry reports the real size, so a single poster cannot be swiped; two or
        // more report Integer.MAX_VALUE, and instantiateItem wraps the position back into the
        // list.
        int count = 0;
        if(activities != null){
            if(activities.size() <= 1){
                count = activities.size();
            }else{
                count = Integer.MAX_VALUE;
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated views themselves, as returned by instantiateItem, so identity
        // comparison is enough.
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = ((Activity)context).getLayoutInflater().inflate(
                R.layout.mblive_activity_pageitem, container, false);
        ImageView imageView = (ImageView)view.findViewById(R.id.iv_poster);

        // Wraps the virtual position into the list: with 3 entries, position 7 shows entry 7 % 3 =
        // 1.
        final ActivityInformation activityInfo = activities.get(position % activities.size());
        String posterbg = activityInfo.getPosterbg();
        // A non-zero generation replaces everything from the last dot onward with
        // _<generation>.png, so poster.jpg with generation 2 becomes poster_2.png; a URL with no
        // dot makes lastIndexOf return -1, and substring then throws.
        if(activityInfo.getCurGeneration()!=0){
            posterbg = posterbg.substring(0,posterbg.lastIndexOf("."))+"_"+activityInfo.getCurGeneration()+".png";
        }
        // Non-square posters get a width of 68dp and a height scaled by poster_h/poster_w using
        // integer math: at 3 px per dp, the width is 204, and a 100x150 poster gives 204*150/100 =
        // 306. Square posters keep the layout's size.
        if(activityInfo.getPoster_w()!=activityInfo.getPoster_h()){
            ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
            layoutParams.width = CommonUtils.dpToPxChecked(context,68);
            layoutParams.height=layoutParams.width*activityInfo.getPoster_h()/activityInfo.getPoster_w();
            imageView.setLayoutParams(layoutParams);
        }

        imageLoader.displayImage(posterbg, imageView, displayOptions, null);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when CommonUtils reports a repeated fast click, so a quick double
                // tap triggers the action only once.
                if(CommonUtils.isFastClick600())
                    return;
                // Guests get the login prompt with the live_login_more message instead of the
                // banner action.
                if (!ZalvoTiaApplication.cacheManager.isLogin()) {
                    CommonUtils.initLoginHelper((Activity) context, context.getResources().getString(R.string.live_login_more));
                    return;
                }
                // The open type and URL come from the banner that was tapped.
                if(room!=null && room.getActivity()!=null && room.getActivity().size()>0) {
                    // Open type 0 is handled by the fragment in native UI; any other value opens
                    // the poster URL in AdvertiseActivity.
                    if (activityInfo.getOpenType() == 0) {//原生
                        clickHandler.showActivityPage(activityInfo);
                    } else {//h5
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("url", activityInfo.getPosterurl());
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The page must be attached here; destroyItem later removes this same view object.
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }


    /**
     * Assigned in the constructor from the application-wide ImageLoader.
     */
    public ImageLoader imageLoader = null;
    public static DisplayImageOptions displayOptions;
}
