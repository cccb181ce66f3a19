/*
 * Shows a placeholder page in the live room whose touch area, when tapped in landscape, calls
 * setCurrentPage(false) on the attached MbLiveRoomFragment; taps in portrait do nothing.
 * setLiveRoom must be called first or the tap is ignored, and the view is inflated once and
 * reused.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class LiveRoomEmptyFragment extends BroadcastFragment implements View.OnClickListener{
    private View rootView;
    public MbLiveRoomFragment liveRoom;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView==null) {
            rootView=inflater.inflate(R.layout.mb_liveroom_empty_layout, null);
        }
        rootView.findViewById(R.id.view_touch).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isLandscape()){
            closeRoom();
        }
    }
    public void setLiveRoom(MbLiveRoomFragment room){
        liveRoom=room;
    }

    private void closeRoom() {
        if (liveRoom!=null) {
            liveRoom.setCurrentPage(false);
        }
    }
}
