/*
 * Shows the activity list in an expandable list. The view is built once and kept in rootView.
 * loadActivities fetches the list on that first build and on each pull-to-refresh. A good response
 * is parsed with Gson and handed to showActivities, which rebuilds the groups list that the
 * adapter reads and expands every group. On any reply the refresh indicator and loading layout are
 * cleared, and the empty view shows whenever groups holds nothing.
 */
package com.ixvavel.sixninexiu.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ActivityExpandableAdapter;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表 (Discovery → 活动): the running activities first, then the finished ones, each group
 * expanded. A tap on an item opens its page (ActivityExpandableAdapter).
 */
public class ActivityListFragment extends BaseFragment {

    /**
     * Gson fills data by reflection from the response's data key, so the field name must match it.
     */
    static class ActivityListResult extends BaseResultInfo {
        private List<ActivityInfo> data;
    }

    private View rootView;
    private ExpandableListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingLayout;
    private View emptyView;
    private final ArrayList<ArrayList<ActivityInfo>> groups = new ArrayList<>();
    private ActivityExpandableAdapter adapter;

    @Override
    protected View inflate(LayoutInflater inflater) {
        // The view is reused when the fragment's view is recreated, so the automatic load runs
        // only on the first build; later updates come from pull-to-refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activities_fragment_layout, null);
            ((TextView) rootView.findViewById(R.id.title)).setText("活动");
            listView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            emptyView = rootView.findViewById(R.id.no_data);
            // The adapter holds the groups list itself, so showActivities changes it in place and
            // then notifies; a new list object would not reach the adapter.
            adapter = new ActivityExpandableAdapter(getActivity(), groups);
            listView.setAdapter(adapter);
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadActivities();
                }
            });
            loadActivities();
        }
        return rootView;
    }

    private void loadActivities() {
        NSHttpClient.create().getRequest("https://api.liveshow.example/activity/activity_list", null,
                new BaseJsonHttpResponseHandler<ActivityListResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ActivityListResult result) {
                        refreshLayout.refreshComplete();
                        loadingLayout.setVisibility(View.GONE);
                        // A code other than 200, or missing data, leaves the groups unchanged, so
                        // an earlier list stays on screen.
                        if (result != null && result.getCode() == 200 && result.data != null) {
                            showActivities(result.data);
                        }
                        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ActivityListResult errorResponse) {
                        refreshLayout.refreshComplete();
                        loadingLayout.setVisibility(View.GONE);
                        // On failure the old groups stay; the empty view shows only if nothing was
                        // loaded before.
                        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected ActivityListResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        try {
                            return new Gson().fromJson(rawJsonData, ActivityListResult.class);
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON becomes null, which onSuccess treats like an unusable
                            // response instead of throwing.
                            return null;
                        }
                    }
                });
    }

    /** Splits the list into running (state != 0) and finished (state 0) groups, leaving out an empty one. */
    void showActivities(List<ActivityInfo> activities) {
        // For states [1, 0, 2], running gets the first and third items and finished gets the
        // second; group 0 is then running and group 1 finished.
        ArrayList<ActivityInfo> running = new ArrayList<>();
        ArrayList<ActivityInfo> finished = new ArrayList<>();
        for (ActivityInfo info : activities) {
            (info.getState() == 0 ? finished : running).add(info);
        }
        groups.clear();
        // When nothing is running, finished becomes group 0, so a group's index does not tell its
        // kind.
        if (!running.isEmpty()) {
            groups.add(running);
        }
        if (!finished.isEmpty()) {
            groups.add(finished);
        }
        adapter.notifyDataSetChanged();
        // Groups are expanded after notifyDataSetChanged, so the list already knows the new group
        // count.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public String getFragmentTag() {
        return "活动列表";
    }
}
