/*
 * Binds NativeVideo items to RecyclerView cells, drawing each cover from a thumbnail of the
 * video's encoded file. Selection lives in checkedStates, keyed by list position. Toggling the
 * mode off or clearing the list empties it, selectAll fills it for every current position, and the
 * host reads it through getCheckedStates. Every tap reaches the listener together with the current
 * mode.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.NativeVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of local (not yet published) videos, each shown by a frame of its encoded file. In selection
 * mode a tap toggles the item's check; the checked states are keyed by position in the list.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(NativeVideo nativeVideo, boolean selectionMode);
    }

    private final List<NativeVideo> videos;
    private final OnVideoClickListener listener;
    private final Context context;
    /**
     * Positions, not videos, are the keys, so a check stays with whatever item sits at that
     * position after the list changes.
     */
    private final Map<Integer, Boolean> checkedStates = new HashMap<>();
    private boolean selectionMode = false;

    public VideoGridAdapter(List<NativeVideo> videos, OnVideoClickListener listener, Context context) {
        this.videos = videos;
        this.listener = listener;
        this.context = context;
    }

    /** Adds the videos the list does not hold yet. */
    public void appendVideos(List<NativeVideo> more) {
        // Iterating over an array copy lets the caller pass the adapter's own list without the
        // loop failing on concurrent modification; duplicates are judged by NativeVideo's equals.
        for (NativeVideo video : more.toArray(new NativeVideo[0])) {
            if (!videos.contains(video)) {
                videos.add(video);
            }
        }
        notifyDataSetChanged();
    }

    public void clearVideos() {
        videos.clear();
        checkedStates.clear();
        notifyDataSetChanged();
    }

    public void toggleSelectionMode() {
        selectionMode = !selectionMode;
        // Leaving selection mode drops all checks, so the next session starts empty.
        if (!selectionMode) {
            checkedStates.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void selectAll() {
        for (int i = 0; i < videos.size(); i++) {
            checkedStates.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy; a value can be false after a second tap, so only true
     * entries are checked.
     */
    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.ns_video_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final NativeVideo video = videos.get(position);
        // The thumbnail is decoded again from the file on every bind, at MINI_KIND size.
        holder.cover.setImageBitmap(ThumbnailUtils.createVideoThumbnail(video.getNativeEncordPath(),
                MediaStore.Images.Thumbnails.MINI_KIND));
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // A missing entry reads as unchecked.
        holder.check.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // The position is read from the holder at tap time, since the position given
                    // to onBindViewHolder may be stale after inserts or removals.
                    int pos = holder.getAdapterPosition();
                    checkedStates.put(pos, !Boolean.TRUE.equals(checkedStates.get(pos)));
                    notifyItemChanged(pos);
                }
                // The listener hears every tap, in either mode, after any check has been toggled.
                listener.onVideoClick(video, selectionMode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final CheckBox check;

        VideoViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_video_cover);
            check = (CheckBox) itemView.findViewById(R.id.cb_video_select);
        }
    }
}
