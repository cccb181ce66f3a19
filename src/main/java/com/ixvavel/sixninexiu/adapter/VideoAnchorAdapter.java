/*
 * Shows video entries in a RecyclerView as cards with an anchor avatar and a cover image, backed
 * by a list that callers can append to or clear. Each bind loads the avatar through
 * ZalvoTiaApplication.displayImage and the cover through the image loader, skipping the cover load
 * when the cover's tag already holds the same URL. Each cover view is also given a background
 * colour picked once from a resource array. A click on a card reports its position and entry to
 * OnVideoClickListener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_IDLE = 0;
    private static final int VIEW_TYPE_LIVE = 1;

    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader = null;
    List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();
    private OnVideoClickListener listener;
    /**
     * Half of the screen's short side in pixels, computed once in the constructor.
     */
    private int halfScreenWidth;
    private Context context;


    public VideoAnchorAdapter(List<VideoRoomBean.VideoInfo> videos, OnVideoClickListener listener, Context context) {
        // Held by reference, so addVideos and clearVideos also change the caller's list.
        this.videos = videos;
        this.listener = listener;
        halfScreenWidth = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 2;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        this.context=context;
    }

    public void addVideos(List<VideoRoomBean.VideoInfo> videos) {
        // A null list is replaced by an empty one before adding, and the same holds in
        // clearVideos.
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    public void clearVideos() {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's getIsAct value, or 0 when the list is empty.
        return videos != null && videos.size() > 0 ? videos.get(position).getIsAct() : VIEW_TYPE_IDLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout into a VideoViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_mv_topic_anchor_item, null, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoRoomBean.VideoInfo video = videos.get(position);
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        if (videoViewHolder.avatarView.getTag() == null || !TextUtils.equals(video.getImageurl(), videoViewHolder.avatarView.getTag().toString())) {
            ZalvoTiaApplication.displayImage(videoViewHolder.avatarView, video.getHeadimage());
            videoViewHolder.avatarView.setTag(video.getHeadimage());
        }
        // Runs on every bind, but the colour is chosen only the first time this view is seen.
        setRandomBackground(videoViewHolder.coverView);
        // The tag remembers the cover URL last requested for this view, so rebinding a recycled
        // holder to the same entry skips a reload.
        if (videoViewHolder.coverView.getTag() == null || !TextUtils.equals(video.getImageurl(), videoViewHolder.coverView.getTag().toString())) {
            //封面图
            imageLoader.displayImage(video.getImageurl(), videoViewHolder.coverView,
                    displayOptions, null);
            videoViewHolder.coverView.setTag(video.getImageurl());
        }
        // The position is captured at bind time and passed to the listener with the entry.
        videoViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoClick(position, video);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry's hashCode.
        return videos.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    public interface OnVideoClickListener {
        void onTopicClick(int id);

        void onVideoClick(int pos, VideoRoomBean.VideoInfo video);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot;
        public ImageView coverView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView audienceCountView;

        public View getRootView() {
            return itemRoot;
        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            audienceCountView = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            coverView = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }
    }

    /**
     * 随机颜色
     */
    private int randomColor(Activity activity) {
        // Picks a uniformly random entry from the customizedColors integer array.
        int[] colors = activity.getResources().getIntArray(R.array.customizedColors);
        Random random = new Random();
        int randomPos = random.nextInt(colors.length);
        return colors[randomPos];

    }

    /**
     * 设置当前view的随机颜色
     */
    private void setRandomBackground(ImageView view) {
        // The colour is kept in the view's tag under tag_mico_video, so a view keeps its first
        // colour across rebinds; the adapter's context must be an Activity for the cast below.
        Object randomColor = view.getTag(R.id.tag_mico_video);
        if (randomColor == null) {
            randomColor = randomColor((Activity) context);
            view.setTag(R.id.tag_mico_video, randomColor);
        }
        view.setBackgroundColor((int) randomColor);
    }

}
