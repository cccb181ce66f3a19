/*
 * Fills a horizontal strip of video thumbnails, each showing a cover image and a viewer count.
 * Tapping one opens VideoShowActivity with the tapped position and the whole video list. Images
 * load through the application's image loader with options built once per adapter: RGB_565
 * bitmaps, one placeholder drawable for the stub, empty, failed and loading states, disc caching
 * and in-sample scaling.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class VideoListAdapter2 extends RecyclerView.Adapter{

    private Context context;
    private List<VideoRoomBean.VideoInfo> videos;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    public VideoListAdapter2(List<VideoRoomBean.VideoInfo> videos, Context context) {
        this.videos = videos;
        this.context = context;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        // RGB_565 uses two bytes per pixel instead of four, at the cost of alpha and some colour
        // depth.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VideoViewHolder v = (VideoViewHolder)viewHolder;
        bindViewHolder(v, i);
    }


    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.topic_list_single_child_item,null);
        VideoViewHolder videoViewHolder = new VideoViewHolder(inflate);
        return videoViewHolder;
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        VideoRoomBean.VideoInfo video = videos.get(position);
        // The image view's tag holds the URL it last loaded. If a rebind carries the same URL,
        // loading is skipped, so the picture does not flash back to the placeholder. A new or
        // different URL starts a load and updates the tag.
        if (holder.image.getTag() == null
                || !TextUtils.equals(holder.image.getTag().toString(),
                video.getImageurl())) {
            ZalvoTiaApplication.getImageLoader().displayImage(video.getImageurl(), holder.image, displayOptions, null);
            holder.image.setTag(video.getImageurl());
        }

        // Shows the viewer count followed by a fixed Chinese suffix.
        holder.title.setText(video.getViewnum() + "人围观");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The position is sent as a string, so tapping the fourth item sends "3".
                intent.putExtra("id", ""+position);
                intent.putExtra("from", 4);
                // The entire list goes in the extra, not just the tapped item, and the cast
                // requires the list object to be Serializable.
                intent.putExtra("live_show_data", (Serializable) videos);
                intent.setClass(context, VideoShowActivity.class);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return videos==null?0:videos.size();
    }


    /**
     * Holds the thumbnail and caption views, looked up once per inflated item.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;


        public VideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.itemImage);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
