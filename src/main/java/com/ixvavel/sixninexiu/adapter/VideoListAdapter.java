/*
 * Feeds a RecyclerView of anchor video cards, each sized to half the screen width, with one
 * placeholder image for every missing-cover state. onCreateViewHolder inflates the anchor item
 * layout. onBindViewHolder casts each holder to VideoListAnchorViewHolder, fills in the nickname,
 * head image, cover and audience count, and reports taps to VideoListListener with the bound
 * position and item. addVideos and clearVideos grow or empty the list the adapter was given.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private VideoListListener listener;
    /**
     * The same list object the constructor's caller passed in, so changes made here are seen by
     * that caller.
     */
    List<VideoRoomBean.VideoInfo> videoList;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions = null;
    private int itemWidth;

    /**
     * Implemented by the screen that hosts the list.
     */
    public interface VideoListListener {
        void onTopicClick(int id);

        void onVideoClick(int position, VideoRoomBean.VideoInfo info);
    }

    public VideoListAdapter(List<VideoRoomBean.VideoInfo> videos, VideoListListener listener) {
        this.videoList = new ArrayList();
        this.videoList = videos;
        this.listener = listener;
        // Half the screen width, so 360 pixels on a screen 720 pixels wide.
        this.itemWidth = ZalvoTiaApplication.getScreenWidth(ZalvoTiaApplication.appContext) / 2;
        this.imageLoader = ZalvoTiaApplication.getImageLoader();
        this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.mb_phonelive_bg).showImageForEmptyUri(R.drawable.mb_phonelive_bg).showImageOnFail(R.drawable.mb_phonelive_bg).showImageOnLoading(R.drawable.mb_phonelive_bg).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Creates the list if needed, appends every item and redraws all rows; a null argument throws
     * from addAll.
     */
    public void addVideos(List<VideoRoomBean.VideoInfo> videoInfos) {
        if (this.videoList == null) {
            this.videoList = new ArrayList();
        }
        this.videoList.addAll(videoInfos);
        notifyDataSetChanged();
    }

    /**
     * Clears the list without notifying the RecyclerView; rows redraw on a later notify, such as
     * the one addVideos makes.
     */
    public void clearVideos() {
        if (this.videoList == null) {
            this.videoList = new ArrayList();
        }
        this.videoList.clear();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_video_new_list_anchor_item, parent, false);
        return new VideoListAnchorViewHolder(view);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position must be within the list, or List.get throws.
        final VideoRoomBean.VideoInfo videoInfo = this.videoList.get(position);
        // The cast holds because onCreateViewHolder creates only this holder type.
        VideoListAnchorViewHolder videoListAnchorViewHolder = (VideoListAnchorViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = videoListAnchorViewHolder.coverImage.getLayoutParams();
        // The cover's width is forced to half the screen on every bind, overriding the layout's
        // width.
        layoutParams.width = this.itemWidth;
        videoListAnchorViewHolder.coverImage.setLayoutParams(layoutParams);
        videoListAnchorViewHolder.nicknameText.setText(videoInfo.getNickname());
        ZalvoTiaApplication.loadHeadImage(videoListAnchorViewHolder.headImage, videoInfo.getHeadimage());
        this.imageLoader.displayImage(videoInfo.getImageurl(), videoListAnchorViewHolder.coverImage, this.displayOptions, null);
        // The view count is shortened by CommonUtils.formatCountShort and followed by a suffix
        // meaning "people watching".
        videoListAnchorViewHolder.audienceCountText.setText(CommonUtils.formatCountShort(videoInfo.getViewnum()) + "人围观");
        ((VideoListAnchorViewHolder) holder).getItemView().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Reports the position captured at bind time, not one read again when the tap
                // happens.
                VideoListAdapter.this.listener.onVideoClick(position, videoInfo);
            }
        });
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // Ids come from each element's hashCode, so they depend on how VideoInfo defines it.
        return this.videoList.get(position).hashCode();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        // A null list gives zero items.
        return this.videoList != null ? this.videoList.size() : 0;
    }

    /**
     * Looks up the card's child views once, when the holder is created.
     */
    class VideoListAnchorViewHolder extends RecyclerView.ViewHolder {
        private TextView audienceCountText;
        public ImageView coverImage;
        private View itemView;
        private ImageView headImage;
        private TextView nicknameText;

        public View getItemView() {
            return this.itemView;
        }

        public VideoListAnchorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            this.nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.audienceCountText = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            this.coverImage = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }
    }

    class VideoListActivityViewHolder extends RecyclerView.ViewHolder {
        private TextView countText;
        public ImageView headImage;
        private View itemView;
        private TextView titleText;

        public View getItemView() {
            return this.itemView;
        }

        public VideoListActivityViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            this.countText = (TextView) itemView.findViewById(R.id.people_count);
            this.titleText = (TextView) itemView.findViewById(R.id.actvity_title);
        }
    }
}
