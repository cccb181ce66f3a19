/*
 * Shows the viewing history from the history-list endpoint in a pull-to-refresh list that pages
 * locally. Each request downloads the whole history into allItems. pageItems holds the prefix
 * actually shown, which starts at 15 rows, and the load-more handler appends the next 15 from
 * allItems without another request. Pull-to-refresh and every onCreateView reset to page 1 and
 * fetch again. showList chooses between the list and two empty states, a tappable login prompt
 * when no user is signed in or a plain no-data layout otherwise. updateSubscribe flips one row's
 * subscription flag through the adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ReadAnchorAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/***
 * 浏览历史
 */
public class HistoryFragment extends BaseFragment {
    private View rootView;
    private View noDataLayout;
    private View noDataView;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingLayout;
    private ListView subscribeList;
    private ReadAnchorAdapter adapter;
    /**
     * True until the first response of any kind arrives; while true, onStart shows the loading
     * layout and whichever handler runs next hides it.
     */
    private boolean firstLoad = true;
    private SpannableStringBuilder loginHint;
    private TextView noDataText;
    /**
     * One-based count of 15-item pages copied from allItems into pageItems.
     */
    private int page = 1;
    /**
     * Whole history from the last successful response; pageItems is the part of it currently
     * shown.
     */
    private List<ReadAnchorInfo> allItems = new ArrayList<ReadAnchorInfo>();
    private List<ReadAnchorInfo> pageItems = new ArrayList<ReadAnchorInfo>();
    /**
     * Handed to the adapter only when showList first creates it, so it must be set before the
     * first non-empty list is shown to reach the adapter.
     */
    private ReadAnchorAdapter.SubscribeListener itemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, but the history is reloaded on every view
        // creation, not just the first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            initViews(rootView, inflater);
        }
        reloadHistory();
        return rootView;
    }

    private void initViews(final View view, LayoutInflater inflater) {
        noDataLayout = rootView.findViewById(R.id.ll_notdate);
        noDataView = rootView.findViewById(R.id.no_data);
        noDataText = (TextView) noDataView.findViewById(R.id.no_data_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        View titleBar = view.findViewById(R.id.title_bar);
        TextView title = (TextView) view.findViewById(R.id.title);
        titleBar.setVisibility(View.VISIBLE);
        title.setText("观看历史");
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        subscribeList = (ListView) view.findViewById(R.id.subscribe_list);

        // Pauses image loading while the list is scrolled by touch but keeps it running during
        // flings.
        subscribeList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                // Pages are cut locally from the full history, 15 items each
                page++;
                // Page k copies indexes 15(k-1) up to 15k; when the history has no more than 15k
                // items the remaining tail is copied instead and no-more-data is set. With 40
                // items, page 2 adds 15–29, then page 3 finds 40 ≤ 45, adds 30–39 and stops
                // further loads; with exactly 30, page 2 already takes the tail branch.
                if (null != pageItems) {
                    int all = allItems.size();
                    if (all > page * 15) {
                        for (int i = (page - 1) * 15; i < page * 15; i++) {
                            pageItems.add(allItems.get(i));
                        }
                    } else {
                        for (int i = 15 * (page - 1); i < allItems.size(); i++) {
                            pageItems.add(allItems.get(i));
                        }
                        refreshLayout.setNoMoreData();
                    }
                    // The whole grown pageItems list is passed again, so the adapter receives
                    // every page shown so far.
                    showList(pageItems, true);
                }

            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the page counter and empties both lists before the request, pushing the
                // empty state to the adapter at once so stale rows are not shown during the
                // reload.
                page = 1;
                allItems.clear();
                pageItems.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadHistory(false);
            }
        });
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void showList(List<ReadAnchorInfo> items, boolean isRefresh) {
        // Responses can arrive after the fragment is detached; this returns before any
        // getActivity-based resource lookup or intent is used.
        if (getActivity() == null) return;
        // Null or empty input: the adapter is refreshed with what it holds, then a signed-out user
        // gets the login prompt and a signed-in user gets the no-data layout.
        if (items == null || items.size() == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (ZalvoTiaApplication.currentUser == null) {
                noDataView.setVisibility(View.VISIBLE);
                loginHint = new SpannableStringBuilder("暂无浏览信息，请登录");
                // Colours characters 7 to the end of the ten-character hint, i.e. its last three
                // characters.
                loginHint.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.public_selece_textcolor)), 7, "暂无浏览信息，请登录".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                noDataText.setText(loginHint);
                noDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isFastClick600()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noDataView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // The first non-empty list creates the adapter over that list and attaches the stored
            // listener; later lists are passed through setAnchors.
            if (null == adapter) {
                adapter = new ReadAnchorAdapter(items, rootView.getContext());
                subscribeList.setAdapter(adapter);
                adapter.setSubscribeListener(itemListener);
            } else {
                Log.e("RRRRRR", " setData list = " + items.size() + "   page" + page);
                adapter.setAnchors(items);
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void loadHistory(final Boolean isRefresh) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        client.getRequest("https://api.showroom.example/channel/mobileuser/getHistoryList", params, new BaseJsonHttpResponseHandler<ReadResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, ReadResultInfo response) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                // Failure also counts as the first response, so the loading layout is hidden and
                // never shown again by this fragment instance.
                if (firstLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    firstLoad = false;
                }
                // A failed request is shown as an empty list, which brings up the login prompt or
                // the no-data layout.
                showList(null, isRefresh);
                ThrowableExtension.printStackTrace(throwable);
            }

            @Override
            protected ReadResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ReadResultInfo subscribeInfo = null;
                try {
                    subscribeInfo = gson.fromJson(rawJsonData, ReadResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ThrowableExtension.printStackTrace(e);
                    // A syntax error is logged and rethrown here rather than turned into a null
                    // result.
                    throw e;
                }
                return subscribeInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (firstLoad)
                    loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReadResultInfo createInfo) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }

                if (firstLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    firstLoad = false;
                }
                // A null body or null data leaves the list and empty states untouched; only the
                // refresh, load-more and loading indicators were reset above.
                if (createInfo != null && createInfo.getData() != null) {
                    allItems.clear();
                    pageItems.clear();
                    allItems.addAll(createInfo.getData());
                    // More than 15 items: only the first 15 go into pageItems and load-more stays
                    // enabled. Otherwise allItems is shown directly and no-more-data is set; e.g.
                    // 12 items are all shown on one page.
                    if (allItems.size() > 15) {
                        for (int i = 0; i < 15; i++) {
                            pageItems.add(allItems.get(i));
                        }
                        showList(pageItems, isRefresh);
                    } else {
                        showList(allItems, isRefresh);
                        refreshLayout.setNoMoreData();
                    }
                }


            }
        });
    }

    /**
     * Needs the adapter to exist, i.e. a non-empty list must already have been shown; only the
     * first row with a matching artist id is changed before the loop stops.
     */
    public void updateSubscribe(int artistId, boolean isSubscribe) {
        for (ReadAnchorInfo info : adapter.getAnchors()) {
            if (info.getArtistuid() == artistId) {
                info.setIssubscribe(isSubscribe);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void setItemListener(ReadAnchorAdapter.SubscribeListener listener) {
        itemListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached rootView from its old parent lets onCreateView hand the same view
        // to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
    }

    /**
     * Only resets the page counter; both lists are replaced when the response arrives in
     * onSuccess.
     */
    private void reloadHistory() {
        page = 1;
        loadHistory(false);
    }
}
