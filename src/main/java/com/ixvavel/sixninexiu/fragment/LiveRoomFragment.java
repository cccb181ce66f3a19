package com.ixvavel.sixninexiu.fragment;

import android.view.View;

import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;

import java.util.ArrayList;

/**
 * A live room screen as its parts see it: the header (MbLiveHelper) forwards its clicks here, the
 * PK panel drives the second stream and the header through it, the activity banners open their
 * native page and the user card hands over the guard list.
 */
public abstract class LiveRoomFragment extends BroadcastFragment implements LiveRoomView, View.OnClickListener {

    /**
     * A PK menu action; a null view means the PK is over.
     */
    public abstract void onMenuClick(View v);

    public abstract void setFullscreenMode(boolean fullscreen);

    public abstract void setFollowState(boolean visible);

    /**
     * true closes the sound of the PK stream, false opens it.
     */
    public abstract void setPanelShown(boolean voiceClosed);

    public abstract void showPkAnchor(PKAnchorInfo anchor);

    public abstract void followAnchor(View v, PKAnchorInfo anchor);

    public abstract void switchPkStream(PKAnchorInfo anchor, String streamUrl);

    public abstract void showActivityPage(ActivityInformation activityInfo);

    public abstract void showGuardList(ArrayList<GuardEntity> guardList);
}
