/*
 * Pages through video entries, building one MicroVideoFragment per entry with the entry as
 * serializable argument "mv" and "from" set to 1. The adapter keeps its own list, filled by
 * addVideos or replaced by setVideos. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager recreate its pages from the current list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.fragment.MicroVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addVideos(List<VideoRoomBean.VideoInfo> videos) {
        // Copies the given entries into the adapter's own list, so later changes to the caller's
        // list are not seen.
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    public VideoRoomBean.VideoInfo getVideo(int pos) {
        // Returns null for a position at or past the end of the list.
        if (videos.size() > pos) {
            return videos.get(pos);
        }
        return null;
    }

    public void setVideos(List<VideoRoomBean.VideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    public void setFollowStatus(int pos, int flag) {
        // Updates the entry in place without notifying, so existing pages are not rebuilt.
        videos.get(pos).setIsfollow(flag);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = new MicroVideoFragment();
        Bundle b = new Bundle();
        b.putInt("from", 1);
        DebugLog.error("pos = " + position + "id  = " + videos.get(position).getVideoid());
        b.putSerializable("mv", videos.get(position));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回 POSITION_NONE，notifyDataSetChanged 时所有页面都会重新创建
        return POSITION_NONE;
    }
}
