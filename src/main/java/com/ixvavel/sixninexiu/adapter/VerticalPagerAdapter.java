/*
 * Supplies one page per video to a pager, each page being a background image. instantiateItem
 * inflates a new page on every call, with no recycling, adds it to the container and returns the
 * view itself as the page key. destroyItem removes that view, and isViewFromObject matches the two
 * by identity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class VerticalPagerAdapter extends PagerAdapter {
    private ArrayList<VideoRoomBean.VideoInfo> videos;
    private DisplayImageOptions displayOptions;
    public VerticalPagerAdapter(ArrayList<VideoRoomBean.VideoInfo> videos) {
        this.videos = videos;
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.mb_phonelive_bg).showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg).showImageOnLoading(R.drawable.mb_phonelive_bg).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the page count.
        return videos.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vertical_pager,null);
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_bg);
        // Videos whose source is 1 keep the image height set in the layout; all others are
        // stretched to the full screen height.
        if (videos.get(position).getSource()==1){
        }else {


            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.height = ZalvoTiaApplication.getScreenHeight(ZalvoTiaApplication.appContext);
            iv.setLayoutParams(params);
        }

        //设置图片
        if (!TextUtils.isEmpty(videos.get(position).getImageurl())){
            // Reached only for a non-empty URL; otherwise the page keeps the layout's own image.
            ZalvoTiaApplication.displayImage(iv,
                    videos.get(position).getImageurl(), displayOptions);
        }

        // The position doubles as the view id, so a page can be found in the container with
        // findViewById(position).
        rootView.setId(position);


        container.addView(rootView);
        return rootView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the add.
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The list only grows at its end (the player's load-more), so a page keeps its place and
        // the current one keeps the player and the room laid into it; new pages are added.
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
