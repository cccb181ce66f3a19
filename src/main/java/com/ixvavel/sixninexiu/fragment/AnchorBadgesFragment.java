/*
 * Shows a grid of badge images taken from the URLs of the TaskBadge list given by setBadges, or an
 * empty text when there are none. The list and message are kept in fields, and showBadges runs
 * both from setBadges and when the view is inflated, so whichever happens second fills the grid.
 */
package com.ixvavel.sixninexiu.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BadgeAdapter;
import com.ixvavel.sixninexiu.bean.TaskBadge;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of my badges: the badge images, or the message when there are none.
 */
public class AnchorBadgesFragment extends BaseFragment {

    private GridView badgeGrid;
    private TextView emptyText;
    private List<TaskBadge> badges;
    private String msg;

    @Override
    protected View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ns_badges_page, null);
        badgeGrid = (GridView) view.findViewById(R.id.gv_badges);
        emptyText = (TextView) view.findViewById(R.id.tv_badges_empty);
        showBadges();
        return view;
    }

    @Override
    protected boolean containTitleBar() {
        return false;
    }

    /** The badges may arrive before the page is shown; they are kept until then. */
    public void setBadges(List<TaskBadge> badges, String msg) {
        this.badges = badges;
        this.msg = msg;
        showBadges();
    }

    private void showBadges() {
        // Before the view exists, or while detached, nothing is drawn; the kept fields are used
        // when inflate calls again.
        if (badgeGrid == null || getActivity() == null) {
            return;
        }
        List<String> urls = new ArrayList<String>();
        if (badges != null) {
            for (TaskBadge badge : badges) {
                urls.add(badge.getUrl());
            }
        }
        badgeGrid.setAdapter(new BadgeAdapter(getActivity(), urls));
        // A null list of badges gives no URLs, so the empty text shows.
        emptyText.setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
        // A null or empty msg falls back to the default text.
        emptyText.setText(TextUtils.isEmpty(msg) ? "暂无徽章" : msg);
    }
}
