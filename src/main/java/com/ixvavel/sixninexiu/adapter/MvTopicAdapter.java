/*
 * Shows a vertical list of topics. Each row has a title, a video count and a horizontal inner
 * RecyclerView of that topic's videos, fed by VideoListAdapter2. All inner lists use one
 * RecycledViewPool owned by this adapter, so video item views can be reused across rows. Tapping
 * the count opens BaseAppCompatActivity hosting TopicDetailFragment for the topic id.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.bean.MvTopicBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.fragment.TopicDetailFragment;
import com.ixvavel.sixninexiu.view.snap.GravitySnapHelper;

import java.util.List;

public class MvTopicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MvTopicBean.Topic> items;

    private SnapHelper snapHelper;
    /**
     * Shared by every inner list, created once per adapter in the constructor.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public MvTopicAdapter(List<MvTopicBean.Topic> items, Context context) {
        this.items = items;
        this.context = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTopicViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((MvTopicViewHolder) viewHolder, i);
    }

    public MvTopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout params from the row's root are not applied
            // against the outer list.
            View inflate = LayoutInflater.from(context).inflate(R.layout.mv_topic_list_item, null);
            MvTopicViewHolder mvListViewHolder = new MvTopicViewHolder(inflate);
        // A new snap helper replaces the previous one each time a row view is created, so bind
        // always attaches whichever helper was made last; the previous one is detached first.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = new GravitySnapHelper(Gravity.START);
        return mvListViewHolder;

        }

    public void bindViewHolder(final MvTopicViewHolder holder, final int position) {
        final MvTopicBean.Topic topic = items.get(position);
        List<VideoRoomBean.VideoInfo> videoInfos = topic.getList();
        // Appending an empty string turns the int into text, so setText takes the CharSequence
        // overload instead of treating the number as a resource id.
        holder.count.setText(topic.getTotal()+"");
        // The same concatenation shows a null title as the word "null" rather than throwing.
        holder.title.setText(topic.getActitle()+"");
        // Each bind gives the inner list an adapter over the bound topic's videos, so a recycled
        // holder shows the videos of its new topic.
        holder.videoList.setAdapter(new VideoListAdapter2(videoInfos, context));
            // This runs after setAdapter, so the helper snaps the inner list holding the topic's
            // videos, aligned to its start edge.
            snapHelper.attachToRecyclerView(holder.videoList);
        holder.count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,BaseAppCompatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("actid", topic.getTopicid());
                intent.putExtras(bundle);
                intent.putExtra("CLASSFRAMENT",TopicDetailFragment.class);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items == null ? 0 : items.size();
    }


    public class MvTopicViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView count;
        private RecyclerView videoList;




        public MvTopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.itemTitle);
            count = (TextView) itemView.findViewById(R.id.tv_video_count);
            videoList = (RecyclerView) itemView.findViewById(R.id.recycler_view_list);
            // Horizontal, not reversed, so videos scroll left to right in list order.
            videoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            videoList.setRecycledViewPool(recycledViewPool);
            // The cast holds only while the inner list keeps its default item animator.
            DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) videoList.getItemAnimator();
            // Turning off change animations stops bound items from cross-fading when their data is
            // updated.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }
    }


}
