/*
 * Each PK player command is a Bundle whose "pk_act" int picks the action (start play, hide or
 * change voice), posted on the MessageBus under one action name. Switching the PK stream reuses
 * the start command.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;

/**
 * A room that plays its streams in the host MBLiveRoomActivity: the PK anchor's stream goes to the
 * activity's second player through "act_mb_pk_play_control".
 */
public abstract class PlayLiveFragment extends LiveRoomFragment {

    /**
     * Builds the start-play command with the stream address under "url".
     */
    public void startPkPlayback(PKAnchorInfo anchor, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("pk_act", MBLiveRoomActivity.MBLIVE_PK_PLAYER_START_PLAY);
        bundle.putString("url", url);
        MessageBus.getInstance().post("act_mb_pk_play_control", bundle);
    }

    /**
     * Sends the hide command alone, with no other keys in the bundle.
     */
    public void closePkVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt("pk_act", MBLiveRoomActivity.MBLIVE_PK_PLAYER_HIDE);
        MessageBus.getInstance().post("act_mb_pk_play_control", bundle);
    }

    @Override
    public void switchPkStream(PKAnchorInfo anchor, String streamUrl) {
        // A stream switch is handled exactly like a fresh start with the new url.
        startPkPlayback(anchor, streamUrl);
    }

    @Override
    public void setPanelShown(boolean voiceClosed) {
        // Posts the change-voice command with "isClosed" set to voiceClosed.
        Bundle bundle = new Bundle();
        bundle.putInt("pk_act", MBLiveRoomActivity.MBLIVE_PK_PLAYER_CHANGE_VOICE);
        bundle.putBoolean("isClosed", voiceClosed);
        MessageBus.getInstance().post("act_mb_pk_play_control", bundle);
    }
}
