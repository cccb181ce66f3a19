/*
 * Shows the live-hall channel index as a pull-to-refresh expandable list, with six category
 * shortcuts in its header, filled from one JSON request. onCreate creates the HTTP client.
 * onCreateView builds the view once, wires the header clicks, starts the first load and registers
 * a pull handler that reloads. The response handler clears whichever loading indicator the request
 * used and parses the body with Gson. On code 200 it rebuilds the adapter from six lists and
 * expands every group. Tapping a group or a header shortcut opens SubPageActivity hosting
 * ChannelTabFragment with a channelType index.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveHallExpandableAdapter;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 频道列表fragment
 *
 */
public class ChannelListFragment extends BaseFragment implements View.OnClickListener {

    private static final long REFRESH_INTERVAL_SECONDS = 30;
    private static final int PAGE_SIZE = 20;
    private static final int INITIAL_PAGE_INDEX = 2;

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private ExpandableListView channelListView;
    private LiveHallExpandableAdapter channelAdapter;
    private View headerView;

    private NSHttpClient httpClient;
    private View loadingView;

    private LinearLayout tianlaiLayout;
    private LinearLayout singLayout;
    private LinearLayout wudaoLayout;
    private LinearLayout changliaoLayout;
    private LinearLayout teseLayout;
    private LinearLayout yueqiLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client lives as long as the fragment instance, not its view, so reloads after a view
        // rebuild reuse it; the timeout is 8000 ms.
        httpClient = NSHttpClient.create();
        httpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built only once and reused on later calls. Without this guard, a second
        // call would inflate a fresh list, add another header and fetch again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            channelListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            loadingView = rootView.findViewById(R.id.loading_layout);
            // 初始化header view
            headerView = inflater.inflate(R.layout.ns_livehall_channel_list_head, null);
            tianlaiLayout = (LinearLayout) headerView.findViewById(R.id.ll_tianlai);
            singLayout = (LinearLayout) headerView.findViewById(R.id.ll_sing);
            wudaoLayout = (LinearLayout) headerView.findViewById(R.id.ll_wudao);
            changliaoLayout = (LinearLayout) headerView.findViewById(R.id.ll_changliao);
            teseLayout = (LinearLayout) headerView.findViewById(R.id.ll_tese);
            yueqiLayout = (LinearLayout) headerView.findViewById(R.id.ll_yueqi);
            tianlaiLayout.setOnClickListener(this);
            singLayout.setOnClickListener(this);
            wudaoLayout.setOnClickListener(this);
            changliaoLayout.setOnClickListener(this);
            teseLayout.setOnClickListener(this);
            yueqiLayout.setOnClickListener(this);

            // The header is added here, before handleSuccess calls setAdapter; older platform
            // ListView releases reject addHeaderView after an adapter is set.
            channelListView.addHeaderView(headerView);

            // The first load passes false, so onStart shows the full-screen loading view instead
            // of relying on the pull header.
            loadChannels(false);

            // A pull gesture reloads with isRefresh true, and handleSuccess or handleFailure ends
            // the pull animation through refreshComplete.
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadChannels(true);
                }
            });

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root still has its old container as parent, so it is detached here; returning
        // it from onCreateView while attached would make adding it to a new container fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * 拉取频道数据
     *
     * @param isRefresh true 表示下拉刷新 false 表示普通
     */
    private void loadChannels(final boolean isRefresh) {
        // This setting changes the shared client, so it also holds for any later request made with
        // it.
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        httpClient.getRequest("https://api.livehall.example/channel/main/channelIndex", params, new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, MoreTypeResultInfo response) {

                handleFailure(statusCode, headers, throwable, rawJsonData, response);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  MoreTypeResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected MoreTypeResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // Parsing runs for success and failure bodies alike, and its result reaches
                // onSuccess or onFailure as the response argument.
                return parseChannelInfo(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();

                // A pull refresh already shows progress in the pull header, so the full-screen
                // loading view is hidden then and shown only on a normal load.
                if (isRefresh) {
                    loadingView.setVisibility(View.GONE);

                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }

            }

            protected MoreTypeResultInfo parseChannelInfo(String response,
                                                          boolean isFailure) {
                MoreTypeResultInfo channelResultInfo;
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                try {
                    // Malformed JSON yields null plus a toast. handleSuccess then shows nothing
                    // more for a null result, so the user sees only this one message.
                    channelResultInfo = gson.fromJson(response, MoreTypeResultInfo.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    channelResultInfo = null;
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return channelResultInfo;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, MoreTypeResultInfo channelResultInfo) {
                // The indicator is cleared before the result is checked, so every path below,
                // including the early return, leaves the screen out of its loading state.
                if (isRefresh) {
                    if (refreshLayout != null)
                        refreshLayout.refreshComplete();
                } else {
                    loadingView.setVisibility(View.GONE);
                }

                // Only a parsed result with code 200 and non-null data rebuilds the list. Any
                // other code shows that code and its message, and a null result was already
                // reported by parseChannelInfo.
                if (channelResultInfo != null && channelResultInfo.getCode() == 200) {
                    if (channelResultInfo.getData() != null) {

                        // The adapter's context is the parent fragment's activity. If this
                        // fragment is not nested, or the parent has lost its activity, the result
                        // is dropped and the old list stays.
                        if (getParentFragment() == null || getParentFragment().getActivity() == null) {
                            return;
                        }
                        // A new adapter replaces the old one on each success. The six lists go in
                        // the order sound, sing, dance, chat, feature, instrument.
                        channelAdapter = new LiveHallExpandableAdapter(getParentFragment().getActivity(), channelResultInfo.getData().getSound(), channelResultInfo.getData().getSing(),
                                channelResultInfo.getData().getDance(), channelResultInfo.getData().getChat(), channelResultInfo.getData().getFeature(),channelResultInfo.getData().getInstrument());

                        channelListView.setAdapter(channelAdapter);
                        // Removing the group indicator hides the expand arrow, and the loop
                        // expands every group so all children show at once.
                        channelListView.setGroupIndicator(null);
                        for (int i = 0; i < channelAdapter.getGroupCount(); i++) {
                            channelListView.expandGroup(i);
                        }
                        // The adapter's getGroupIndex converts the tapped group position into the
                        // channelType sent on. Returning true consumes the click, so the group
                        // never collapses and a sub page opens instead.
                        channelListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                int channelType = channelAdapter.getGroupIndex(i);
                                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                                // These extras use the same keys as onClick, and
                                // ChannelTabFragment reads "channelType" with getInt from its
                                // arguments.
                                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("channelType", channelType);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                                return true;
                            }
                        });

                    } else {
                        ToastUtil.showToast(getActivity(), "暂无频道直播数据");
                    }

                } else {
                    if (channelResultInfo != null)
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + channelResultInfo.getCode() + "  " + channelResultInfo.getMessage());
                }
            }

            // On failure both indicators are cleared whatever the load mode, no message is shown
            // and the previous list stays in place.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreTypeResultInfo response) {
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each shortcut logs its own event and then passes a fixed index that ChannelTabFragment
        // uses as its starting tab: tianlai 0, sing 1, wudao 2, changliao 3, tese 4, yueqi 5. A
        // view id with no matching case starts nothing.
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_tianlai:
                StatisticsUtil.onEventAndTrack("91110");
                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                bundle.putInt("channelType", 0);

                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.ll_changliao:
                StatisticsUtil.onEventAndTrack("91113");
                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                bundle.putInt("channelType", 3);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.ll_sing:
                StatisticsUtil.onEventAndTrack("91111");
                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                bundle.putInt("channelType", 1);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.ll_tese:
                StatisticsUtil.onEventAndTrack("91114");
                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                bundle.putInt("channelType", 4);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.ll_wudao:
                StatisticsUtil.onEventAndTrack("91112");
                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                bundle.putInt("channelType", 2);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.ll_yueqi:
                StatisticsUtil.onEventAndTrack("91115");
                intent.putExtra("CLASSFRAMENT", ChannelTabFragment.class);
                bundle.putInt("channelType",5);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public String getFragmentTag() {
        return "首页频道";
    }

}
