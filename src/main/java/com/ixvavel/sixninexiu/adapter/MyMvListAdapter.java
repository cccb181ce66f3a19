/*
 * Binds VideoRoomBean.VideoInfo items into a BaseQuickAdapter list that shows a cover, a head
 * image, a nickname and a shortened view count. Row taps go to the VideoClickListener given at
 * construction.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyMvListAdapter extends BaseQuickAdapter {
    public ImageLoader imageLoader=null;
    /**
     * Static, so each new adapter replaces the option set used by every instance.
     */
    public static DisplayImageOptions imageOptions;

    public MyMvListAdapter(int layoutResId, List<VideoRoomBean.VideoInfo> videos, VideoClickListener listener) {
        super(layoutResId, videos);
        this.clickListener = listener;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (VideoRoomBean.VideoInfo) item);
    }

    /**
     * Receives the tapped row's position and its video.
     */
    public interface VideoClickListener{
        void onVideoClick(int pos,VideoRoomBean.VideoInfo video);
    }

    private VideoClickListener clickListener;


    protected void bindVideo(final BaseViewHolder holder,final VideoRoomBean.VideoInfo video){
        // The cover goes through ZalvoTiaApplication.loadImage, while the head image uses the
        // shared loader with its default options rather than imageOptions.
        ZalvoTiaApplication.loadImage(mContext,(ImageView)holder.getView(R.id.anchor_cover),video.getImageurl());
        imageLoader.displayImage(video.getHeadimage(),(ImageView)holder.getView(R.id.iv_anchor_head));
        holder.setText(R.id.tv_nickname,video.getNickname());
        // formatCountShort shortens the view number before it is placed inside the surrounding
        // text.
        holder.setText(R.id.audienceCount_tv,"已有"+ CommonUtils.formatCountShort(video.getViewnum())+"人围观");
        // The listener is replaced on each bind, so a recycled row reports its current video. The
        // position is read from the holder at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is called without a null check, so the constructor must be given a
                // listener.
                clickListener.onVideoClick(holder.getPosition(),video);
            }
        });
    }



}
