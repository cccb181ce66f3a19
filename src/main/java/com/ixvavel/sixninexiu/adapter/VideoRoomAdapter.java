/*
 * Fills a RecyclerView with live video entries of two kinds, anchor cards and activity cards, and
 * each item's isAct value picks the kind. The list given to the constructor is kept and later
 * grown or emptied by addVideos and clearVideos, which first create a new list if it is null.
 * Binding loads each cover through the shared image loader at half the screen's short side in
 * width. It gives each image view a random background colour from a resource array, which stays
 * with that view, and sends taps to OnVideoRoomClickListener. The context must be an Activity,
 * because the colour lookup casts it.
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
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 直播间
 */
public class VideoRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ImageLoader imageLoader = null;

    private int itemWidth;
    /**
     * The constructor replaces this default with the caller's list, so later changes made through
     * this adapter also change the caller's list.
     */
    List<VideoRoomBean.VideoInfo> videos = new ArrayList<VideoRoomBean.VideoInfo>();
    public DisplayImageOptions displayOptions;
    private OnVideoRoomClickListener listener;
    private Context context;

    /**
     * View type values. TYPE_ACTIVITY matches an isAct of 1; onCreateViewHolder builds an anchor
     * card for any other value.
     */
    private static final int TYPE_ANCHOR = 0;
    private static final int TYPE_ACTIVITY = 1;


    public VideoRoomAdapter(List<VideoRoomBean.VideoInfo> videos, OnVideoRoomClickListener listener,Context context) {
        this.videos = videos;
        this.listener = listener;
        // Two cards span the short side of the screen. For example, a short side of 1080 px gives
        // 540 px per card.
        itemWidth = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 2;

        imageLoader = ZalvoTiaApplication.getImageLoader();
        // The phone-live background drawable fills the cover while loading, for an empty URL and
        // on failure. RGB_565 halves the memory per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        this.context = context;

    }


    /**
     * The incoming list must not be null, since addAll throws on null. notifyDataSetChanged
     * redraws every item, not only the new ones.
     */
    public void addVideos(List<VideoRoomBean.VideoInfo> list) {
        if (videos == null) {
            videos = new ArrayList<VideoRoomBean.VideoInfo>();
        }
        videos.addAll(list);
        notifyDataSetChanged();
    }

    public void clearVideos() {
        if (videos == null) {
            videos = new ArrayList<VideoRoomBean.VideoInfo>();
        }
        videos.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The isAct value is returned unchanged as the view type. With an empty list, type 0
        // (anchor) is returned.
        if (videos != null && videos.size() > 0) {
            return videos.get(position).getIsAct();
        }
        return TYPE_ANCHOR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ACTIVITY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_activity_item, null, false);
            ActivityViewHolder holder = new ActivityViewHolder(itemView);
            return holder;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_anchor_item, null, false);
        AnchorViewHolder holder = new AnchorViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The branch follows the holder's class, which onCreateViewHolder chose from the view
        // type. Any holder that is not an anchor card is cast as an activity card.
        if (holder instanceof AnchorViewHolder) {
            final VideoRoomBean.VideoInfo video = videos.get(position);
            final AnchorViewHolder anchorHolder = (AnchorViewHolder) holder;

            String nickname = video.getNickname();
            anchorHolder.nicknameView.setText(nickname);
            // The avatar's tag holds its last requested URL, and TextUtils.equals also handles a
            // null URL. A reused card loads a new avatar only when the URL changes.
            if (anchorHolder.avatar.getTag() == null || !TextUtils.equals(video.getHeadimage(), anchorHolder.avatar.getTag().toString())) {
                ZalvoTiaApplication.displayImage(anchorHolder.avatar, video.getHeadimage());
                anchorHolder.avatar.setTag(video.getHeadimage());
            }


        // A colour is set behind the cover before loading, so the card is not blank until the
        // image arrives.
        applyRandomBackground(anchorHolder.coverView);
        // The cover width is set only when a new image load starts. A recycled card that already
        // shows this URL keeps its earlier size and image.
        if (anchorHolder.coverView.getTag() == null || !TextUtils.equals(video.getImageurl(), anchorHolder.coverView.getTag().toString())) {
                imageLoader.displayImage(video.getImageurl(), anchorHolder.coverView, displayOptions,null);
            int w = video.getW();
            ViewGroup.LayoutParams  lp = anchorHolder.coverView.getLayoutParams();
            lp.width = itemWidth ;
            anchorHolder.coverView.setLayoutParams(lp);
            anchorHolder.coverView.setTag(video.getImageurl());
        }


        int audienceCount = video.getViewnum();
        // The viewer count is shortened by formatCountShort and followed by the suffix 人围观.
        anchorHolder.audienceCountView.setText(CommonUtils.formatCountShort((long) audienceCount) + "人围观");
        // The listener captures the position passed to this bind, which is the adapter position at
        // bind time.
        anchorHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnchorClick(position, video);
            }
        });
        }else {

            final ActivityViewHolder activityHolder = (ActivityViewHolder) holder;

            final VideoRoomBean.VideoInfo videoInfo = videos.get(position);
            applyRandomBackground(activityHolder.avatar);
        if (activityHolder.avatar.getTag() == null || !TextUtils.equals(videoInfo.getImageurl(), activityHolder.avatar.getTag().toString())) {
            imageLoader.displayImage(videoInfo.getImageurl(), activityHolder.avatar, displayOptions,null);
            activityHolder.avatar.setTag(videoInfo.getImageurl());

            int w = videoInfo.getW();
            ViewGroup.LayoutParams  lp = activityHolder.avatar.getLayoutParams();
            lp.width = itemWidth ;
            activityHolder.avatar.setLayoutParams(lp);


        }
        // The activity card shows the shortened count between 已有 and 人围观; appending an empty
        // string turns a null title into the text null.
        activityHolder.peopleCountView.setText("已有"+CommonUtils.formatCountShort((long) videoInfo.getViewnum())+"人围观");
        activityHolder.titleView.setText(videoInfo.getActitle()+"");

        activityHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the topic id is passed for activity cards, while anchor cards pass the
                // position and the whole entry.
                listener.onActivityClick(videoInfo.getTopicid());
            }
        });

        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry's hashCode, so two equal entries give the same id.
        return videos.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows nothing instead of throwing.
        return videos != null ? videos.size() : 0;
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView avatar;
        private TextView nicknameView;
        private TextView audienceCountView;
        public ImageView coverView;

        public View getItemView() {
            return itemView;
        }

        public AnchorViewHolder(View v) {
            super(v);
            this.itemView = v;
            avatar = (ImageView) v.findViewById(R.id.iv_anchor_head);
            nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
            audienceCountView = (TextView) v.findViewById(R.id.audienceCount_tv);
            coverView = (ImageView) v.findViewById(R.id.anchor_cover);
        }
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        public ImageView avatar;
        private TextView peopleCountView;
        private TextView titleView;

        public View getItemView() {
            return itemView;
        }

        public ActivityViewHolder(View v) {
            super(v);
            this.itemView = v;
            avatar = (ImageView) v.findViewById(R.id.iv_anchor_head);
            peopleCountView = (TextView) v.findViewById(R.id.people_count);
            titleView = (TextView) v.findViewById(R.id.actvity_title);
        }
    }

    public interface OnVideoRoomClickListener {

        void onActivityClick(int id);
        void onAnchorClick(int position,VideoRoomBean.VideoInfo video);

    }

    /**
     * Picks a colour at random from the customizedColors array. The array must not be empty,
     * because Random.nextInt throws for a bound of 0.
     */
    private int randomColor(Activity activity) {
        int[] colors = activity.getResources().getIntArray(R.array.customizedColors);
        Random random = new Random();
        int position = random.nextInt(colors.length);
        return colors[position];
    }

    /**
     * The colour is stored under the tag_mico_video key, apart from the plain tag that holds the
     * image URL. This way a view keeps the colour it got the first time, even after it is reused
     * for another item.
     */
    private void applyRandomBackground(ImageView v) {
        Object tag = v.getTag(R.id.tag_mico_video);
        int color;
        if (tag == null) { // 从来未被处理过
            color = randomColor((Activity) context);
            v.setTag(R.id.tag_mico_video, color);
        } else {
            // The stored tag is an Integer set above, so the cast unboxes it back to the same
            // colour.
            color = (int) tag;
        }
        v.setBackgroundColor(color);
    }
}
