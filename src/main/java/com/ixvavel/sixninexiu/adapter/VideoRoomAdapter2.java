/*
 * Binds a list of videos to a RecyclerView with two kinds of item. An anchor card shows avatar,
 * nickname, cover and viewer count; an activity card shows cover, viewer count and title.
 * getItemViewType reads each item's getIsAct value, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it by holder class. Taps go to the listener as onVideoClick
 * or onTopicClick. appendVideos and clearVideos change the shared list and refresh the whole view.
 * Each cover gets a random background colour once per view, and its plain tag keeps the last URL
 * so a rebind to the same URL skips the reload.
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
import com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoRoomAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ANCHOR_TYPE = 0;
    private static final int ACTIVITY_TYPE = 1;
    /**
     * Must be non-null, because taps call it directly.
     */
    private OnVideoItemClickListener listener;

    public ImageLoader imageLoader = null;

    private int halfScreenWidth;

    public DisplayImageOptions displayOptions;

	/**
	 * Cast to Activity when picking colours, so it must be an Activity.
	 */
	private Context context;

    public VideoRoomAdapter2(List<VideoInfo> videoList, OnVideoItemClickListener listener, Context context) {
        // Replaces the empty list from the field initializer, which runs before this body. A null
        // argument leaves the list null until appendVideos or clearVideos creates a new one.
        this.videoList = videoList;
		this.listener = listener;
        halfScreenWidth = ZalvoTiaApplication.getScreenWidth(ZalvoTiaApplication.appContext) / 2;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
            .showStubImage(R.drawable.mb_phonelive_bg).showImageForEmptyUri(R.drawable.mb_phonelive_bg)
            .showImageOnFail(R.drawable.mb_phonelive_bg).showImageOnLoading(R.drawable.mb_phonelive_bg).cacheOnDisc()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		this.context = context;
    }

    List<VideoInfo> videoList = new ArrayList<>();

    /**
     * Adds to the end and redraws everything. The argument must not be null, since addAll reads
     * it.
     */
    public void appendVideos(List<VideoInfo> videoList) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<VideoInfo>();
        }
        this.videoList.addAll(videoList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so a list passed to the constructor is cleared too.
     */
    public void clearVideos() {
        if (this.videoList == null) {
            this.videoList = new ArrayList<VideoInfo>();
        }
        this.videoList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
		// Returns the item's getIsAct value as it is: 1 selects the activity layout and any other
		// value the anchor layout.
		return videoList != null ? (videoList.size() > 0 ? videoList.get(position).getIsAct() : ANCHOR_TYPE) : ANCHOR_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ACTIVITY_TYPE must stay equal to the getIsAct() value of activity items.
        if (viewType == ACTIVITY_TYPE) {
            // 活动类型
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ns_microvideo_hall_activity_item, null, false);
            ActivityViewHolder holder = new ActivityViewHolder(view);
            return holder;
        }

        // Any view type other than ACTIVITY_TYPE falls through to the anchor card.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ns_video_new_list_anchor_item, null, false);
        AnchorViewHolder holder = new AnchorViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches by holder class, which matches the type chosen in onCreateViewHolder.
        if (holder instanceof AnchorViewHolder) {
            final VideoInfo video = videoList.get(position);
            AnchorViewHolder tHolder = (AnchorViewHolder) holder;

            // show nick name
            tHolder.nickname.setText(video.getNickname());
            // show head icon
                if (tHolder.headImage.getTag()==null||!TextUtils.equals(video.getImageurl(),tHolder.headImage.getTag().toString()))
                {
                    ZalvoTiaApplication.displayHeadImage(tHolder.headImage, video.getHeadimage());
                    tHolder.headImage.setTag(video.getHeadimage());
                }

            // Runs on every bind, before the image load, so the cover has a solid colour behind
            // it.
            applyRandomBackground(tHolder.coverImage);


                // Skips the load when the view's tag already holds this URL, so rebinding the same
                // item does not restart it. The tag is set after the call, so it records the URL
                // now requested.
                if(tHolder.coverImage.getTag()==null||!TextUtils.equals(video.getImageurl(),tHolder.coverImage.getTag().toString()))
                {
                    imageLoader.displayImage(video.getImageurl(),
                            tHolder.coverImage, displayOptions, null);
                    ViewGroup.LayoutParams params = tHolder.coverImage.getLayoutParams();
                    tHolder.coverImage.setLayoutParams(params);
                    tHolder.coverImage.setTag(video.getImageurl());
                }

            tHolder.audienceCount.setText(CommonUtils.formatViewCount(video.getViewnum())
                    + "人围观");

            // The listener is replaced on each bind, so the captured position and video are those
            // of the current item.
            tHolder.getItemView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onVideoClick(position, video);
                }
            });

        } else {
            ActivityViewHolder tHolder = (ActivityViewHolder) holder;
            final VideoInfo info = videoList.get(position);

            applyRandomBackground(tHolder.coverImage);
                if(tHolder.coverImage.getTag()==null||!TextUtils.equals(info.getImageurl(),tHolder.coverImage.getTag().toString()))
                {
                    imageLoader.displayImage(info.getImageurl(),
                            tHolder.coverImage, displayOptions, null);
                    tHolder.coverImage.setTag(info.getImageurl());
                    ViewGroup.LayoutParams params = tHolder.coverImage.getLayoutParams();
                    tHolder.coverImage.setLayoutParams(params);

                }

            // The title has an empty string appended, which turns a null title into the text
            // "null".
            tHolder.peopleCount.setText("已有" + CommonUtils.formatViewCount(info.getViewnum())
                    + "人围观");
            tHolder.activityTitle.setText(info.getActitle() + "");
            tHolder.getRootView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Activity taps pass only the topic id, not the position.
                        listener.onTopicClick(info.getTopicid());
                    }
                });

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so two equal items share an id.
        return videoList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Tap callback: anchor cards report their position and item, and activity cards report their
     * topic id.
     */
    public static interface OnVideoItemClickListener {
        void onVideoClick(int index,VideoInfo videoId);

        void onTopicClick(int topicId);
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {

        /**
         * 　主播的头像 NickName 和观看人数
         */
        private ImageView headImage;

        private TextView nickname;

        private View rootView;

        public View getItemView() {
            return rootView;
        }

        private TextView audienceCount;

        public ImageView coverImage;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            audienceCount = (TextView) itemView
                .findViewById(R.id.audienceCount_tv);
            coverImage = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {

        private TextView peopleCount;

        private TextView activityTitle;

        private View rootView;

        public View getRootView() {
            return rootView;
        }

        public ActivityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // In the activity layout, the cover is the view with id iv_anchor_head.
            coverImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            peopleCount = (TextView) itemView.findViewById(R.id.people_count);
            activityTitle = (TextView) itemView.findViewById(R.id.actvity_title);
        }

        public ImageView coverImage;

    }


    /**
     * Picks uniformly from the customizedColors array, creating a new Random on each call.
     */
    private int pickRandomColor(Activity activity) {
        int[] bgColors = activity.getResources().getIntArray(R.array.customizedColors);
        Random rand = new Random();
        return bgColors[rand.nextInt(bgColors.length)];
    }

    /**
     * The colour is stored under the tag key tag_mico_video, apart from the plain tag that holds
     * the URL. So a view keeps the colour it first drew for every item it later shows.
     */
    private void applyRandomBackground(ImageView anchorCover) {
        Object colorObj = anchorCover.getTag(R.id.tag_mico_video);
        int colorValue;
        if (colorObj == null) {
            colorValue = pickRandomColor((Activity) context);
            anchorCover.setTag(R.id.tag_mico_video, colorValue);
        }else {
            colorValue = (Integer)colorObj;
        }
        anchorCover.setBackgroundColor(colorValue);
    }
}
