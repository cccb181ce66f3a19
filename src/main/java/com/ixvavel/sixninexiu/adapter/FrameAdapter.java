/*
 * Shows video frames pulled out by FrameExtractor as thumbnails, one bitmap per item from the
 * caller's list. Through PreviewHost, getCurrentView returns the item view most recently made by
 * onCreateViewHolder. That view is null until the first holder exists, and because views are
 * recycled it need not belong to any given position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.PreviewHost;
import com.ixvavel.sixninexiu.view.txugc.FrameExtractor;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> implements PreviewHost {

    private List<FrameExtractor.FrameBean> frames;
    private View currentView;

    public FrameAdapter(List<FrameExtractor.FrameBean> frames) {
        this.frames = frames;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false);
        // Updated only when a new holder is created, not on bind, so recycled rows never change
        // it.
        currentView = view;
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        FrameExtractor.FrameBean frameBean = frames.get(position);
        // The frame's bitmap is shown as is; the list stays owned by the caller and is not copied.
        holder.thumbnail.setImageBitmap(frameBean.bitmap);
    }

    @Override
    public int getItemCount() {
        return frames != null ? frames.size() : 0;
    }

    @Override
    public void onItemEvent(boolean isPopular, int eventType, RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public View getCurrentView() {
        return currentView;
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public FrameViewHolder(View itemView) {
            super(itemView);
            // The thumbnail view is looked up once per holder and reused on every bind.
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }
}
