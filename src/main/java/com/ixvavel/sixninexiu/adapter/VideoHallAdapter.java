/*
 * Feeds a RecyclerView of video cards whose image width is half the screen width.
 * onCreateViewHolder inflates the anchor card layout. onBindViewHolder branches on the holder's
 * class to fill either an anchor card (cover, head image, nickname, audience count) or an activity
 * card (image, count, title). Clicks go to VideoHallListener: anchor cards report the bound
 * position and video, and activity cards report the topic id. addVideos appends results and
 * redraws the list, while clearVideos empties the list without notifying.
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

public class VideoHallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ANCHOR = 0;
    private static final int TYPE_ACTIVITY = 1;
    /**
     * Must be non-null before any card is tapped, because the click handlers call it directly.
     */
    private VideoHallListener listener;
    /**
     * Refers to the list passed to the constructor, not a copy, so addVideos and clearVideos also
     * change the caller's list.
     */
    List<VideoRoomBean.VideoInfo> videoList;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions = null;
    private int itemWidth;

    /**
     * Creates the list if none exists, appends every item and redraws all rows; a null argument
     * throws from addAll.
     */
    public void addVideos(List<VideoRoomBean.VideoInfo> videoInfos) {
        if (this.videoList == null) {
            this.videoList = new ArrayList();
        }
        this.videoList.addAll(videoInfos);
        notifyDataSetChanged();
    }

    /**
     * Empties the list but does not notify the RecyclerView; rows update on the next notify, such
     * as the one addVideos makes.
     */
    public void clearVideos() {
        if (this.videoList == null) {
            this.videoList = new ArrayList();
        }
        this.videoList.clear();
    }

    public VideoHallAdapter(List<VideoRoomBean.VideoInfo> videos, VideoHallListener listener) {
        this.videoList = new ArrayList();
        this.videoList = videos;
        this.listener = listener;
        // Half the screen width, so 540 pixels on a screen 1080 pixels wide.
        this.itemWidth = ZalvoTiaApplication.getScreenWidth(ZalvoTiaApplication.appContext) / 2;
        this.imageLoader = ZalvoTiaApplication.getImageLoader();
        this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.mb_phonelive_bg).showImageForEmptyUri(R.drawable.mb_phonelive_bg).showImageOnFail(R.drawable.mb_phonelive_bg).showImageOnLoading(R.drawable.mb_phonelive_bg).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_anchor_item, parent, false);
        return new VideoHallAnchorViewHolder(view);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoHallAnchorViewHolder) {
            // The position must be within the list, or List.get throws.
            final VideoRoomBean.VideoInfo info = this.videoList.get(position);
            int m_iWidth = this.itemWidth;
            int w = info.getW();
            VideoHallAnchorViewHolder anchorHolder = (VideoHallAnchorViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = anchorHolder.coverImage.getLayoutParams();
            // The cover's width is forced to half the screen on every bind, overriding the width
            // set in the layout.
            layoutParams.width = this.itemWidth;
            anchorHolder.coverImage.setLayoutParams(layoutParams);
            anchorHolder.nicknameText.setText(info.getNickname());
            ZalvoTiaApplication.loadHeadImage(anchorHolder.headImage, info.getHeadimage());
            // The cover uses the same placeholder for the stub, empty-URL, failed and loading
            // states.
            this.imageLoader.displayImage(info.getImageurl(), anchorHolder.coverImage, this.displayOptions, null);
            // The view count is shortened by CommonUtils.formatCountShort and followed by a suffix
            // meaning "people watching".
            anchorHolder.audienceCountText.setText(CommonUtils.formatCountShort(info.getViewnum()) + "人围观");
            ((VideoHallAnchorViewHolder) holder).getItemView().setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Reports the position captured when the card was bound, not one read again at
                    // tap time.
                    VideoHallAdapter.this.listener.onVideoClick(position, info);
                }
            });
        } else if (holder instanceof VideoHallActivityViewHolder) {
            final VideoRoomBean.VideoInfo info = this.videoList.get(position);
            int m_iWidth2 = this.itemWidth;
            int w2 = info.getW();
            VideoHallActivityViewHolder activityHolder = (VideoHallActivityViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = activityHolder.headImage.getLayoutParams();
            layoutParams.width = this.itemWidth;
            activityHolder.headImage.setLayoutParams(layoutParams);
            // This call passes no loading listener.
            this.imageLoader.displayImage(info.getImageurl(), activityHolder.headImage, this.displayOptions);
            // Activity cards put a prefix before the shortened count and use the same suffix as
            // anchor cards.
            activityHolder.countText.setText("已有" + CommonUtils.formatCountShort(info.getViewnum()) + "人围观");
            activityHolder.titleText.setText("" + info.getActitle());
            ((VideoHallActivityViewHolder) holder).getItemView().setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Activity cards report only the topic id, not the position.
                    VideoHallAdapter.this.listener.onTopicClick(info.getTopicid());
                }
            });
        }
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
     * Looks up the anchor card's child views once, when the holder is created.
     */
    class VideoHallAnchorViewHolder extends RecyclerView.ViewHolder {
        private TextView audienceCountText;
        public ImageView coverImage;
        private View itemView;
        private ImageView headImage;
        private TextView nicknameText;

        public View getItemView() {
            return this.itemView;
        }

        public VideoHallAnchorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            this.nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.audienceCountText = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            this.coverImage = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }
    }

    /**
     * Holder for activity cards; its headImage is the card's main picture.
     */
    class VideoHallActivityViewHolder extends RecyclerView.ViewHolder {
        private TextView countText;
        public ImageView headImage;
        private View itemView;
        private TextView titleText;

        public View getItemView() {
            return this.itemView;
        }

        public VideoHallActivityViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            this.countText = (TextView) itemView.findViewById(R.id.people_count);
            this.titleText = (TextView) itemView.findViewById(R.id.actvity_title);
        }
    }

    /**
     * Implemented by the screen that hosts the list, to handle taps on cards.
     */
    public interface VideoHallListener {
        void onTopicClick(int id);

        void onVideoClick(int position, VideoRoomBean.VideoInfo info);
    }
}
