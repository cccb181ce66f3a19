/*
 * Shows the anchor's true-love fans panel. setup must hand in the room id, the live room view and
 * the float panel before the view is made. onCreateView titles the panel with the anchor's
 * nickname and fills a banner with the fixed advert images. The join button opens
 * TranslucentPayActivity with a bundle built from the room id, and both buttons then restore the
 * float panel.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.common.util.FloatFragmentPanel;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerHolder;
import com.ixvavel.sixninexiu.view.mzbanner.holder.HolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 真爱团: the anchor's true-love fans panel in the room's float panel, with its banner and the way
 * to join.
 */
public class ActiveFansFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the banner pages in order; ImageBannerHolder binds each resource id directly to
     * its ImageView.
     */
    private static final int[] AD_IMAGES = new int[]{R.drawable.true_love_ad_1, R.drawable.true_love_ad_2,
            R.drawable.true_love_ad_3};

    private String rid;
    private LiveRoomView room;
    private FloatFragmentPanel panel;

    /**
     * Must run before onCreateView: without it the title keeps the layout's text and the join tap
     * has no room id.
     */
    public void setup(String rid, LiveRoomView room, FloatFragmentPanel panel) {
        this.rid = rid;
        this.room = room;
        this.panel = panel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mblive_activefans_layout, container, false);
        if (room != null && room.getRoomInfo() != null) {
            ((TextView) view.findViewById(R.id.tv_activefans_title)).setText(room.getRoomInfo().getNickname() + "的真爱团");
        }
        List<Integer> images = new ArrayList<Integer>();
        for (int image : AD_IMAGES) {
            images.add(image);
        }
        MZBannerView banner = (MZBannerView) view.findViewById(R.id.banner);
        banner.setIndicatorVisible(false);
        banner.setPages(images, new HolderCreator() {
            @Override
            public BannerHolder createViewHolder() {
                return new ImageBannerHolder();
            }
        });
        view.findViewById(R.id.bt_join_activefans).setOnClickListener(this);
        view.findViewById(R.id.iv_activefans_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_join_activefans) {
            Intent intent = new Intent(getActivity(), TranslucentPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("count", "1");
            bundle.putInt("type", 160);
            bundle.putInt("formType", 10001);
            // rid must be a decimal integer string; Integer.parseInt throws on null or any other
            // text.
            bundle.putInt("rid", Integer.parseInt(rid));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Runs for both the join and close buttons, so joining also returns the panel to its float
        // state.
        if (panel != null) {
            panel.restoreFloat();
        }
    }

    /**
     * One banner page: a true-love advert image.
     */
    public static class ImageBannerHolder implements BannerHolder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.active_fans_banner_item, null);
            imageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            // data is the drawable id taken from AD_IMAGES for this position.
            imageView.setImageResource(data);
        }
    }
}
