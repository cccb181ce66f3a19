/*
 * Builds a home tab that lists live anchors. It pulls one main-page payload holding several anchor
 * lists, randomly picks from them to fill a horizontal daily strip and the recommend, new and hot
 * sections of an ExpandableListView, and shows an ad poster. onCreateView starts the ad request,
 * the main-page request and a synchronous read of the cached ad. Each main-page success refills
 * the raw source lists, finds the pinned anchors and calls rebuildLists, which fills daily, then
 * recommend, then new, then hot, and hands the lists to setupExpandList. A pull within cacheTtlMs
 * of the last full load only reshuffles the local lists through the handler, and load-more appends
 * further hot pages.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.HallExpandableAdapter;
import com.ixvavel.sixninexiu.adapter.HotDailyAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AdvertiseMentManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.PkHomeConfig;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.fragment.pk.QualifyingHomeFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;
import com.ixvavel.sixninexiu.view.ScrollXYListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Implements OnClickListener for the ad poster, and uses the BroadcastFragment hooks at the end of
 * the class to react to the main-page double-click action.
 */
public class HotNewFragment extends BroadcastFragment implements View.OnClickListener {


    /**
     * The only message code handleMessage acts on. It means reshuffle the already loaded lists
     * without a network call.
     */
    private static final int REFRESH_MSG = 2;
    //设置默认第一次拉取数据的间隔为120s,如果大于这个数则将重新拉取推荐位的数据
    private final int cacheTtlMs = 2 * 60 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept for the life of the fragment. onCreateView reuses it when it is non-null, so the
     * inflation, listener setup and first requests run once per instance, and onDestroyView
     * detaches it from its old parent so it can be returned again.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private ExpandableListView expandListView;
    private HallExpandableAdapter expandAdapter;
    private View loadingView;
    /**
     * Stays 0 until the first successful main-page load and is set only there. onResume requires a
     * non-zero value, so no automatic refresh fires before data has arrived.
     */
    private long lastLoadTime;
    /**
     * Refilled in place by loadAdvertise and handed to each new HallExpandableAdapter in
     * setupExpandList.
     */
    private List<AdvertiseInfo> adverts = new ArrayList<>();

    /**
     * Raw server lists, cleared and refilled on each main-page success. recommendAnchors loses
     * topAnchor in rebuildLists and can get it back at index 0 when the section's more button is
     * clicked.
     */
    private ArrayList<AnchorInfo> excelAnchors = new ArrayList<>();
    private ArrayList<AnchorInfo> recommendAnchors = new ArrayList<>();

    /**
     * Hot anchors left after removing, by uid, everything placed in the daily strip or the
     * recommend section. fillNewPicks draws from it once newAnchors is used up.
     */
    private ArrayList<AnchorInfo> leftoverAnchors = new ArrayList<>();
    /**
     * Set by findTopAnchor to the first recommend entry whose getIsTop() is 1, or null.
     */
    private AnchorInfo topAnchor; // 置顶的主播

    /**
     * Rebuilt on every rebuildLists call from dailyAnchors plus recommendPicks, pinned entries
     * included.
     */
    private ArrayList<AnchorInfo> dailyTaken = new ArrayList<>(); //已经填充到日榜和推荐位的用户
    /**
     * Concatenation of excel, recommend and new anchors, used only as the exclusion set for
     * hotRemainder.
     */
    private ArrayList<AnchorInfo> mergedSource = new ArrayList<>();

    /**
     * Daily, recommend and new picks together. loadHotPage filters each new hot page against it,
     * so later pages do not repeat anchors already shown in a section.
     */
    private ArrayList<AnchorInfo> sectionTaken = new ArrayList<>();
    private ArrayList<AnchorInfo> newAnchors = new ArrayList<>();
    private ArrayList<AnchorInfo> pkAnchors = new ArrayList<>();
    private ArrayList<AnchorInfo> pkShows = new ArrayList<>();
    private ArrayList<AnchorInfo> hotAnchors = new ArrayList<>();

    /**
     * The same list object is given to dailyAdapter and to every HallExpandableAdapter. It is
     * cleared only when rebuildLists is not told to keep the daily strip.
     */
    private List<AnchorInfo> dailyAnchors = new ArrayList<>();
    /**
     * Pick lists passed by reference to the adapter. recommendPicks and newPicks are cleared in
     * place, and hotPicks is reassigned on each rebuild before the new adapter is created.
     */
    private List<AnchorInfo> recommendPicks = new ArrayList<>();
    private List<AnchorInfo> newPicks = new ArrayList<>();
    private List<AnchorInfo> hotPicks = new ArrayList<>();
    private List<AnchorInfo> hotRemainder = new ArrayList<>();


    /**
     * First entry whose getRoomType() is 8 in the matching room list, or null. Both are inserted
     * at the top of the recommend section.
     */
    private AnchorInfo room666Anchor;
    private AnchorInfo room999Anchor;
    private ArrayList<AnchorInfo> room666List = new ArrayList<>();
    private ArrayList<AnchorInfo> room999List = new ArrayList<>();

    /**
     * Counter advanced by TickRunnable, reset to 0 instead of overflowing past Integer.MAX_VALUE.
     */
    private int tickCount = 0;
    private static final long RETRY_INTERVAL_S = 30L;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MSG:
                    // Ends the pull indicator first, because onRefreshBegin posted this message
                    // instead of loading. rebuildLists(false) then redraws the daily strip as
                    // well.
                    refreshLayout.refreshComplete();
                    rebuildLists(false);
                    break;

            }
        }
    };

    /**
     * Next hot page to request. It is reset to 1 before every full reload and advanced only after
     * a non-empty page is appended while an adapter exists.
     */
    private int page;

    private ImageView posterView;
    private static final int PAGE_SIZE = 20;
    private View dailyHeaderView;
    // Poster 点击跳转的房间
    private RoomInfo roomInfo;
    private LinearLayout headerLayout;
    private View[] tabViews;
    /**
     * Only stored by setViewPager.
     */
    private ViewPager viewPager = null;

    /**
     * Receives the poster as its float view when a cached ad's icon is shown.
     */
    ScrollXYListener scrollListener;

    /**
     * Returns the cached root on later calls, so requests and listeners are not set up twice. On
     * the first call it wires the pull-to-refresh layout, the list header, the poster and three
     * loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //用作于标记内容是否加载过
        if (rootView == null) {
            // Inflated with attachToRoot false, because the container adds the returned view
            // itself.
            rootView = inflater.inflate(R.layout.ns_hot_fragment, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            expandListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            scrollListener = new ScrollXYListener(ZalvoTiaApplication.imageLoader, false, false);
            refreshLayout.setOnScrollXYListener(scrollListener);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.disableWhenHorizontalMove(true);
            loadingView = rootView.findViewById(R.id.loading_layout);
            // Inflated with no parent because it is used as a list header. It must exist before
            // initDailyRecycler, which returns early when it is null.
            dailyHeaderView = inflater.inflate(R.layout.ns_hot_daily_best, null);
            // 顶部日榜热播
            initDailyRecycler();
            // Added here, before setupExpandList ever sets an adapter on the list.
            expandListView.addHeaderView(dailyHeaderView);
            // 顶部广告
            posterView = (ImageView) rootView.findViewById(R.id.iv_poster);
            posterView.setOnClickListener(this);

            // The two network requests run asynchronously, while loadCachedAd reads saved data at
            // once. The poster can therefore appear from cached data before any response arrives.
            page = 1;
            loadAdvertise();
            loadMainPage(false);
            loadCachedAd();

            // Requests the current page value. The page only advances inside loadHotPage's success
            // path, so a failed page is asked for again on the next load-more.
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    loadHotPage(page);
                }
            });
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout layout) {
                    // Example: a full load 100 s ago gives 100000 < 120000, so the else branch
                    // only reshuffles. At 150 s, 150000 > 120000, so page resets and the main page
                    // is fetched again.
                    if (System.currentTimeMillis() - lastLoadTime > cacheTtlMs) {
                        Log.i("HotNewFragment", "下拉重新刷新");
                        page = 1;
                        // Re-enables load-more, which loadHotPage can leave in its no-more-data
                        // state, before the list is replaced by a fresh first page.
                        refreshLayout.loadMoreComplete(true);
                        loadMainPage(true);
                    } else {
                        try {
                            Log.i("HotNewFragment", "随机筛选刷新");
                            // Posting a message defers rebuildLists until after onRefreshBegin
                            // returns, instead of running it inside the layout's callback. Any
                            // exception here is swallowed.
                            Message msg = handler.obtainMessage();
                            msg.what = REFRESH_MSG;
                            handler.sendMessage(msg);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
        return rootView;
    }

    RecyclerView dailyRecycler;
    HotDailyAdapter dailyAdapter = null;

    /**
     * Sets up the horizontal daily strip. The adapter starts with no data, and setupExpandList
     * later supplies dailyAnchors through setAnchors.
     */
    private void initDailyRecycler() {
        if (dailyHeaderView == null) {
            return;
        }
        dailyRecycler = (RecyclerView) dailyHeaderView.findViewById(R.id.rclv_daily_anchor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dailyRecycler.setLayoutManager(linearLayoutManager);
        dailyAdapter = new HotDailyAdapter(getActivity(), null, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Reads from dailyAnchors, the same list setupExpandList gives the strip adapter,
                // so click positions line up with the shown items.
                if (dailyAnchors != null && dailyAnchors.size() >= position) {
                    AnchorInfo anchorInfo = dailyAnchors.get(position);
                    CommonUtils.openRoom(getActivity(), anchorInfo);
                    // Each daily click records both tracking events after opening the room.
                    StatisticsUtil.onEventAndTrack("91122");
                    StatisticsUtil.onEventAndTrack("91135");
                }
            }
        });
        dailyRecycler.setAdapter(dailyAdapter);
    }


    // 加载之前保存在本地的数据
    private void loadCachedAd() {
        String json = AdvertiseMentManager.getInstance().getSavedJson();
        if (!TextUtils.isEmpty(json)) {
            ArrayList<AdvertiseMent> adList = AdvertiseMentManager.getInstance().parseResult(json).getData();
            if (adList != null && adList.size() > 0) {
                advertise = adList.get(0);
                // Only an ad with show_icon 1 and an ad_type other than "3" gets a poster. The
                // view is shown and handed to the scroll listener.
                if (advertise.getShow_icon() == 1 && !TextUtils.equals(advertise.getAd_type(), "3")) {
                    posterView.setVisibility(View.VISIBLE);
                    scrollListener.setFloatView(posterView);
                    ZalvoTiaApplication.displayImage(posterView, advertise.getIcon_url());
                    // An empty rid and "0" are both treated as no target room, so roomInfo is left
                    // as it was.
                    if (!TextUtils.isEmpty(advertise.getRid()) && !"0".equals(advertise.getRid())) {
                        loadRoomInfo(advertise.getRid());
                    }
                }
            }

        }


    }

    /**
     * 获得需要跳向的房间号
     *
     * @param roomID
     */
    private void loadRoomInfo(String roomID) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomID);
        NSHttpClient.create().getRequest("https://api.liveshow.example/v2/room_live/getRoomInfo", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(rawJsonResponse, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, EnterRoomResultInfo response) {
                if (response != null) {
                    roomInfo = response.getData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {

            }
        });
    }

    /**
     * When the last full load is older than cacheTtlMs and the list is near the top (first visible
     * position below 4), triggers a pull one second later. Because the data is stale,
     * onRefreshBegin then reloads from the network. Example: data 3 min old and first visible
     * position 2 leads to a refresh, while position 10 leaves the list alone.
     */
    @Override
    public void onResume() {
        DebugLog.info("expandableListView  第一条显示条目 == " + expandListView.getFirstVisiblePosition());
        if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > cacheTtlMs) {
            if (rootView != null && expandListView != null && expandListView.getFirstVisiblePosition() < 4) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 1000);
            }
        }
        super.onResume();
    }

    /**
     * Detaches the cached root from its parent so a later onCreateView can return it without it
     * already having a parent. Pending handler messages are dropped so no reshuffle runs against a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Full reload. refresh is true for pulls and false for the first load, and it decides whether
     * the loading overlay shows and whether the pull indicator is completed. A null response, from
     * bad JSON, only hides the indicators, and a non-200 code shows a toast.
     */
    private void loadMainPage(final boolean refresh) {
        NSHttpClient.create().getRequest("https://api.liveshow.example/v2/main", new NSRequestParams(), new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                if (refresh) {
                    // 下拉刷新的话loading动画不显示
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected MoreTypeResultInfo parseResponse(String rawJsonResponse, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                MoreTypeResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(rawJsonResponse, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, MoreTypeResultInfo response) {
                if (refresh) {
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                }


                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null) {
                        // The only place lastLoadTime changes, so the cache TTL counts from the
                        // last successful full load.
                        lastLoadTime = System.currentTimeMillis();
                        // Clearing here also drops hot pages appended by load-more, which matches
                        // page having been reset to 1.
                        excelAnchors.clear();
                        recommendAnchors.clear();
                        newAnchors.clear();
                        pkAnchors.clear();
                        pkShows.clear();
                        hotAnchors.clear();
                        room666List.clear();
                        room999List.clear();
                        if (response.getData().getRoom666() != null) {
                            room666List.addAll(response.getData().getRoom666());
                        }
                        if (response.getData().getRoom999() != null) {
                            room999List.addAll(response.getData().getRoom999());
                        }

                        if (response.getData().getExcelRecommend() != null) {
                            excelAnchors.addAll(response.getData().getExcelRecommend());
                        }
                        if (response.getData().getRecommend() != null) {
                            recommendAnchors.addAll(response.getData().getRecommend());
                        }
                        // These scans read room666List, room999List and recommendAnchors, so they
                        // must run after those lists are refilled above. findTopAnchor must also
                        // run before rebuildLists removes topAnchor from recommendAnchors.
                        findRoom666Anchor();
                        findRoom999Anchor();
                        findTopAnchor();

                        if (response.getData().getNewRecommend() != null) {
                            newAnchors.addAll(response.getData().getNewRecommend());
                        }

                        if (response.getData().getPkAnchor() != null) {
                            pkAnchors.addAll(response.getData().getPkAnchor());
                        }

                        if (response.getData().getPkShow() != null) {
                            pkShows.addAll(response.getData().getPkShow());
                        }

                        if (response.getData().getHot() != null) {
                            hotAnchors.addAll(response.getData().getHot());
                        }
                        long t1 = System.currentTimeMillis();

                        // Passing false makes this rebuild redraw the daily strip as well as the
                        // sections.
                        rebuildLists(false);

                        DebugLog.error("time = " + (System.currentTimeMillis() - t1));


                    } else {
                        ToastUtil.showToast(getActivity(), "暂无数据");
                    }
                } else if (response != null && response.getCode() != 200) {
                    ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreTypeResultInfo errorResponse) {
                // Completes the pull indicator even on a first load, and hides the overlay in both
                // cases.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                loadingView.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Keeps the first entry whose getRoomType() is 8 and ignores later ones. An empty list or no
     * match leaves room666Anchor null.
     */
    private void findRoom666Anchor() {
        if (room666List.size() == 0) {
            room666Anchor = null;
            return;
        }
        for (int i = 0; i < room666List.size(); i++) {
            if (room666List.get(i).getRoomType() == 8) {
                room666Anchor = room666List.get(i);
                return;
            }
        }
        room666Anchor = null;
    }

    /**
     * Same rule as findRoom666Anchor, applied to room999List.
     */
    private void findRoom999Anchor() {
        if (room999List.size() == 0) {
            room999Anchor = null;
            return;
        }
        for (int i = 0; i < room999List.size(); i++) {
            if (room999List.get(i).getRoomType() == 8) {
                room999Anchor = room999List.get(i);
                return;
            }
        }
        room999Anchor = null;
    }

    /**
     * Load-more for the hot section. The parameter shadows the field, so the field is advanced
     * through HotNewFragment.this. Raw results go into hotAnchors, and the part not already in a
     * section goes into hotPicks, which is the list the adapter holds, so notifyDataSetChanged
     * shows it.
     */
    private void loadHotPage(int page) {
        NSHttpClient client = NSHttpClient.create();
        // Timeout in milliseconds, so 8 s.
        client.setTimeout(8000);
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getRequest("https://api.liveshow.example/v2/main/getHotRoom", params, new NSJsonResponseHandler<MoreTypeResultInfo>() {

            @Override
            public void onFailure(int statusCode, String errMesg) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, String resultMsg, MoreTypeResultInfo response) {
                boolean hasMoreData = true;
                loadingView.setVisibility(View.GONE);
                // A page counts as a success only with code 200, data and a non-empty hot list.
                // Example: code 200 with an empty list shows no-more-data but keeps hasMoreData
                // true. A non-200 code sets it false and shows a toast.
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().getHot() != null && response.getData().getHot().size() > 0) {
                    hotAnchors.addAll(response.getData().getHot());
                    hotPicks.addAll(excludeAnchors(response.getData().getHot(), sectionTaken));
                    if (expandAdapter != null) {
                        expandAdapter.notifyDataSetChanged();
                        // Advanced only when an adapter exists, so without one the same page is
                        // requested again.
                        HotNewFragment.this.page++;
                    }
                } else {
                    if (response != null && response.getCode() != 200) {
                        hasMoreData = false;
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                    refreshLayout.setNoMoreData(); // 显示没有更多数据
                }
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(hasMoreData);
                }
            }
        });
    }


    /**
     * Loads the ad list for the section adapter. On code 200 a non-empty list replaces adverts and
     * is pushed to the current adapter, and an empty list removes the daily header from the list.
     * A failure resets the refresh and load-more indicators.
     */
    private void loadAdvertise() {
        NSHttpClient client = NSHttpClient.create();
        client.setTimeout(8000);
        client.getRequest("https://api.liveshow.example/channel/main/ad", new NSRequestParams(),
                new BaseJsonHttpResponseHandler<AdvertiseResultInfo>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected AdvertiseResultInfo parseResponse(String rawJsonResponse,
                                                                boolean isFailure) {
                        Gson gson = new GsonBuilder().create();
                        AdvertiseResultInfo resultInfo = null;
                        try {
                            resultInfo = gson.fromJson(rawJsonResponse, AdvertiseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return resultInfo;
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                          String responseString, AdvertiseResultInfo arg4) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                                          String rawJsonResponse, AdvertiseResultInfo response) {
                        loadingView.setVisibility(View.GONE);
                        if (response != null && response.getCode() == 200) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                adverts.clear();
                                adverts.addAll(response.getData());
                                // The getActivity() check keeps the adapter from being updated
                                // after the fragment has detached.
                                if (adverts != null && adverts.size() != 0 && getActivity() != null) {
                                    if (expandAdapter != null) {
                                        expandAdapter.setAdverts(adverts, true);
                                    }
                                }
                            } else {
                                expandListView.removeHeaderView(dailyHeaderView);
                            }
                        } else if (response != null) {
                            ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        }
                    }

                });
    }


    /**
     * Rebuilds every derived list from the raw lists, in this order: daily, then recommend, then
     * new, then hot. Later stages exclude what earlier ones took, so the order matters. When
     * ignoreUpdateDaily is true the current daily strip is kept and still excluded from the other
     * sections.
     */
    private void rebuildLists(boolean ignoreUpdateDaily) {
        recommendPicks.clear();
        newPicks.clear();
        hotPicks.clear();
        hotRemainder.clear();
        sectionTaken.clear();
        mergedSource.clear();
        dailyTaken.clear();
        leftoverAnchors.clear();
        long t1 = System.currentTimeMillis();

        // 首先将置顶的主播移出原位置
        if (topAnchor != null) {
            // Removed from both sources so random draws cannot pick the pinned anchor. It is added
            // back exactly once at the top of the recommend section further down.
            hotAnchors.remove(topAnchor);
            recommendAnchors.remove(topAnchor);
        }
        // 将excel推荐位、机器推荐位、新晋推荐位合并
        mergedSource.addAll(excelAnchors);
        mergedSource.addAll(recommendAnchors);
        mergedSource.addAll(newAnchors);

        // 找出hot中不属于推荐位的主播
        hotRemainder = excludeAnchors(hotAnchors, mergedSource);
        DebugLog.error("t1 = " + (System.currentTimeMillis() - t1));
        Random random = new Random();

        // 筛选出日榜位的用户 - 参数为true时不更新日榜
        if (!ignoreUpdateDaily) {
            dailyAnchors.clear();
            fillDailyAnchors(random);
            DebugLog.error("t2 = " + (System.currentTimeMillis() - t1));
        }


        // 填充推荐位
        fillRecommendPicks(random);
        DebugLog.error("t3 = " + (System.currentTimeMillis() - t1));

        // 填充完了推荐位,紧接着需要把置顶位与666,999的用户插入一次到最上方
        if (topAnchor != null) {
            // Each add(0, …) pushes earlier inserts down. Example: picks [x, y, z] with top T, 999
            // B and 666 A become [A, B, T, x, y, z].
            recommendPicks.add(0, topAnchor);
        }
        if (room999Anchor != null) {
            recommendPicks.add(0, room999Anchor);
        }
        if (room666Anchor != null) {
            recommendPicks.add(0, room666Anchor);
        }

        // Built after the pinned inserts, so pinned anchors are also kept out of leftoverAnchors.
        dailyTaken.addAll(dailyAnchors);
        dailyTaken.addAll(recommendPicks);


        // Hot anchors already in the daily strip or the recommend section are removed by uid, so
        // the new section's fallback pool cannot repeat them.
        leftoverAnchors.addAll(excludeAnchors(hotAnchors, dailyTaken));

        DebugLog.error("t3 = " + (System.currentTimeMillis() - t1));


        fillNewPicks(random);
        DebugLog.error("t4 = " + (System.currentTimeMillis() - t1));
        // 用于筛选hot中的不在各版块使用的用户
        sectionTaken.addAll(dailyAnchors);
        sectionTaken.addAll(recommendPicks);
        sectionTaken.addAll(newPicks);

        // Reassigned to a fresh list. setupExpandList below hands this new object to the new
        // adapter, and loadHotPage later appends to it.
        hotPicks = excludeAnchors(hotAnchors, sectionTaken);
        DebugLog.error("t5 = " + (System.currentTimeMillis() - t1));

        setupExpandList(ignoreUpdateDaily);
    }

    /**
     * Fills dailyAnchors in place with distinct anchors chosen at random.
     */
    private void fillDailyAnchors(Random random) {
        // Draws until there are 6 distinct anchors, or fewer when the sources hold fewer. Repeated
        // draws are skipped through contains().
        // Excel anchors come first, and once all of them are used, draws also come from hot.
        int limit = Math.min(6, countDistinct(excelAnchors, hotAnchors, Collections.<AnchorInfo>emptyList()));
        // Counted through a HashSet so duplicate excel entries do not raise the threshold. Hot
        // draws start once dailyAnchors holds that many entries. Example: 2 distinct excel and 10
        // hot anchors give limit 6, and after two entries each round also draws once from hot.
        int excelCount = new HashSet<AnchorInfo>(excelAnchors).size();
        // A draw that hits an anchor already taken adds nothing, and the loop just draws again
        // until the distinct count reaches limit.
        while (dailyAnchors.size() < limit) {
            DebugLog.error("size = " + dailyAnchors.size() + "source size = " + excelAnchors.size());
            if (excelAnchors.size() > 0) {
                int idx = random.nextInt(excelAnchors.size());
                AnchorInfo anchor = excelAnchors.get(idx);
                if (!dailyAnchors.contains(anchor)) {
                    dailyAnchors.add(anchor);
                }
                if (dailyAnchors.size() >= excelCount && dailyAnchors.size() < limit) {
                    idx = random.nextInt(hotAnchors.size());
                    anchor = hotAnchors.get(idx);
                    if (!dailyAnchors.contains(anchor)) {
                        dailyAnchors.add(anchor);
                    }
                }
            } else {
                // random pick from hot
                int idx = random.nextInt(hotAnchors.size());
                AnchorInfo anchor = hotAnchors.get(idx);
                if (!dailyAnchors.contains(anchor)) {
                    dailyAnchors.add(anchor);
                }
            }
        }
    }

    /**
     * Fills newPicks in place. Unlike the daily and recommend draws, it does not check the other
     * sections.
     */
    private void fillNewPicks(Random random) {
        // Draws until there are 4 distinct new anchors, or fewer when the sources hold fewer, from
        // newAnchors first and then from leftoverAnchors.
        int limit = Math.min(4, countDistinct(newAnchors, leftoverAnchors, Collections.<AnchorInfo>emptyList()));
        // Threshold at which draws from leftoverAnchors start, counted without duplicates.
        int newCount = new HashSet<AnchorInfo>(newAnchors).size();
        while (newPicks.size() < limit) {
            if (newAnchors.size() > 0) {
                int idx = random.nextInt(newAnchors.size());
                AnchorInfo anchor = newAnchors.get(idx);
                if (!newPicks.contains(anchor)) {
                    newPicks.add(anchor);
                }
                if (newPicks.size() >= newCount && newPicks.size() < limit) {
                    idx = random.nextInt(leftoverAnchors.size());
                    anchor = leftoverAnchors.get(idx);
                    if (!newPicks.contains(anchor)) {
                        newPicks.add(anchor);
                    }
                }
            } else {
                // random pick from hot
                int idx = random.nextInt(leftoverAnchors.size());
                AnchorInfo anchor = leftoverAnchors.get(idx);
                if (!newPicks.contains(anchor)) {
                    newPicks.add(anchor);
                }
            }
        }
    }

    /**
     * Fills recommendPicks in place before the pinned entries are inserted, which is why the
     * pinned entries are counted first.
     */
    private void fillRecommendPicks(Random random) {
        int count = 0;
        if (room999Anchor != null) {
            count++;
        }
        if (room666Anchor != null) {
            count++;
        }
        if (topAnchor != null) {
            count++;
        }
        // Pinned entries take fixed slots, so the section totals at most 6. For example, with 666,
        // 999 and top all present, at most 3 random picks are made.
        int pick = 6 - count;
        // dailyAnchors is excluded from the hot side of the count, matching the hot draws below
        // that skip daily entries, so limit counts only anchors the loop can still add. Recommend
        // entries are counted and drawn without that check.
        int limit = Math.min(pick, countDistinct(recommendAnchors, hotAnchors, dailyAnchors));
        // Once recommendPicks holds this many entries, each round also draws from hotAnchors.
        int recommendCount = new HashSet<AnchorInfo>(recommendAnchors).size();
        while (recommendPicks.size() < limit) {
            if (recommendAnchors.size() > 0) {
                int idx = random.nextInt(recommendAnchors.size());
                AnchorInfo anchor = recommendAnchors.get(idx);
                if (!recommendPicks.contains(anchor)) {
                    recommendPicks.add(anchor);
                }
                if (recommendPicks.size() >= recommendCount && recommendPicks.size() < limit) {
                    idx = random.nextInt(hotAnchors.size());
                    anchor = hotAnchors.get(idx);
                    if (!dailyAnchors.contains(anchor) && !recommendPicks.contains(anchor)) {
                        recommendPicks.add(anchor);
                    }
                }
            } else {
                // random pick from hot
                int idx = random.nextInt(hotAnchors.size());
                AnchorInfo anchor = hotAnchors.get(idx);
                if (!dailyAnchors.contains(anchor) && !recommendPicks.contains(anchor)) {
                    recommendPicks.add(anchor);
                }
            }
        }
    }

    /**
     * Returns a copy of source with one entry removed per target entry, matched by uid. Neither
     * input is changed. Example: source [a, b, a2], where a2 shares a's uid, and targets [a] give
     * [b, a2]. Each target needs a non-null uid.
     */
    private ArrayList<AnchorInfo> excludeAnchors(ArrayList<AnchorInfo> source, ArrayList<AnchorInfo> targets) {
        ArrayList<AnchorInfo> result = new ArrayList<>();
        ArrayList<AnchorInfo> targetAnchors = new ArrayList<>();
        result.addAll(source);
        targetAnchors.addAll(targets);
        for (int i = 0; i < targetAnchors.size(); i++) {
            AnchorInfo target = targetAnchors.get(i);
            for (int j = 0; j < result.size(); j++) {
                AnchorInfo candidate = result.get(j);
                if (target.getUid().equals(candidate.getUid())) {
                    result.remove(candidate);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Counts the distinct anchors, by AnchorInfo equality, in first together with the entries of
     * second that are not in excludedFromSecond. The fill methods use it as the reachable ceiling
     * for their draw loops.
     */
    private int countDistinct(List<AnchorInfo> first, List<AnchorInfo> second, List<AnchorInfo> excludedFromSecond) {
        Set<AnchorInfo> seen = new HashSet<AnchorInfo>(first);
        for (AnchorInfo anchor : second) {
            if (!excludedFromSecond.contains(anchor)) {
                seen.add(anchor);
            }
        }
        return seen.size();
    }

    /**
     * Advances tickCount, wrapping to 0 instead of overflowing, and sends a message with what set
     * to 1 to the fragment's handler.
     */
    private class TickRunnable implements Runnable {

        @Override
        public void run() {
            if (tickCount < Integer.MAX_VALUE) {
                tickCount += 1;
            } else {
                tickCount = 0;
            }
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }

    /**
     * Pushes daily data to the strip unless told to keep it, then builds a fresh section adapter
     * and opens every group. The method returns before building an adapter when there is no parent
     * fragment or the parent has no activity.
     */
    private void setupExpandList(boolean onlyUpdateDaily) {

        if (!onlyUpdateDaily) {
            dailyAdapter.setAnchors(dailyAnchors);
        }


        if (getParentFragment() == null || getParentFragment().getActivity() == null) {
            return;
        }
        // Takes the pick lists by reference. loadHotPage's later appends to hotPicks and
        // notifyDataSetChanged rely on this.
        expandAdapter = new HallExpandableAdapter(getParentFragment().getActivity(), dailyAnchors, recommendPicks, newPicks, hotPicks);
        expandAdapter.setMoreClickListener(new HallExpandableAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                StatisticsUtil.onEventAndTrack("91118");
                Intent i = new Intent(getActivity(), SubPageActivity.class);
                i.putExtra("CLASSFRAMENT", HotTableFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("channelType", 0);

                bundle.putSerializable("table", hotAnchors);
                // 热门的更多,需要把置顶用户插入到推荐位的首位
                if (topAnchor != null && !recommendAnchors.contains(topAnchor)) {
                    recommendAnchors.add(0, topAnchor);
                }
                bundle.putSerializable("table01", recommendAnchors);
                i.putExtra("bundle", bundle);
                startActivity(i);
            }
        });
        expandAdapter.setAdverts(adverts, false);

        expandListView.setAdapter(expandAdapter);
        expandListView.setGroupIndicator(null);
        // Expands every group so each section shows its items without a tap.
        for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
            expandListView.expandGroup(i);
        }
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int groupPosition, long arg3) {
                // Returning true on every path consumes the click, so groups never collapse. Kind
                // 1 does nothing, kind 0 reshuffles while keeping the daily strip, and kinds 2 to
                // 4 open the sub-page with their own table01. Any other kind opens it without
                // table01.
                final int kind = expandAdapter.getGroupKind(groupPosition);
                Intent i = new Intent(getActivity(), SubPageActivity.class);
                i.putExtra("CLASSFRAMENT", HotTableFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("channelType", kind);
                bundle.putSerializable("table", hotAnchors);
                switch (kind) {
                    case 1:
                        return true;
                    case 2:
                        bundle.putSerializable("table01", newAnchors);
                        StatisticsUtil.onEventAndTrack("91119");
                        break;
                    case 3:
                        bundle.putSerializable("table01", new ArrayList<AnchorInfo>());
                        StatisticsUtil.onEventAndTrack("91120");
                        break;
                    case 4:
                        bundle.putSerializable("table01", new ArrayList<AnchorInfo>());
                        break;
                    case 0:
                        rebuildLists(true);
                        StatisticsUtil.onEventAndTrack("91117");
                        return true;
                }

                i.putExtra("bundle", bundle);
                startActivity(i);
                return true;
            }
        });
    }


    /**
     * Marks only index i selected and clears every other tab.
     */
    private void selectTab(int i) {
        for (int j = 0; j < tabViews.length; j++) {
            if (j == i) {
                tabViews[j].setSelected(true);
            } else {
                tabViews[j].setSelected(false);
            }
        }
    }

    /**
     * Set by loadCachedAd and read by onClick. It stays null when no cached ad exists, and poster
     * clicks then do nothing.
     */
    AdvertiseMent advertise;

    /**
     * The poster's routes are checked in order. A PkHomeConfig.pkHomeTag action class wins first,
     * then ad_type "1", then ad_type "2". For type "1", a loaded roomInfo sends room extras
     * instead of the web link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_poster:
                if (advertise != null && TextUtils.equals(advertise.getAction_class_and(), PkHomeConfig.pkHomeTag)) {
                    Intent home = new Intent(getActivity(), FullScreenSubPageActivity.class);
                    home.putExtra("CLASSFRAMENT", QualifyingHomeFragment.class);
                    startActivity(home);
                } else if (advertise != null && TextUtils.equals(advertise.getAd_type(), "1")) {
                    // 跳网页
                    Intent intent = new Intent(getActivity(), AdvertiseActivity.class);

                    Bundle bundle = new Bundle();
                    if (roomInfo != null) {
                        bundle.putString("roomId", roomInfo.getRid() + "");
                        bundle.putInt("roomType", roomInfo.getRoomType());
                        bundle.putInt("isPlay", roomInfo.getStatus());
                        bundle.putString("anchorId", roomInfo.getUid() + "");
                    } else {
                        bundle.putString("url", advertise.getLink_url());
                        bundle.putString("title", advertise.getTitle());
                        bundle.putBoolean("pushOutActivity", true);
                        bundle.putString("advertiseMentTitle", advertise.getTitle());
                        UserSessionManager manager = ZalvoTiaApplication.cacheManager;
                        bundle.putInt("notificationtype", 99);


                        bundle.putBoolean("isLoginIn", true);
                    }

                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                } else if (advertise != null && TextUtils.equals(advertise.getAd_type(), "2")) {
                    // 跳直播
                    if (roomInfo == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), AdvertiseActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", advertise.getRid());
                    bundle.putInt("roomType", roomInfo.getRoomType());
                    bundle.putInt("isPlay", roomInfo.getStatus());
                    bundle.putString("anchorId", roomInfo.getUid() + "");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }


                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Keeps the first recommend entry whose getIsTop() is 1 and ignores later ones. An empty list
     * or no match leaves it null.
     */
    private void findTopAnchor() {
        if (recommendAnchors.size() == 0) {
            topAnchor = null;
            return;
        }
        for (int i = 0; i < recommendAnchors.size(); i++) {
            if (recommendAnchors.get(i).getIsTop() == 1) {
                topAnchor = recommendAnchors.get(i);
                return;
            }
        }
        topAnchor = null;
    }


    // 双击滚回顶部并刷新
    public void scrollToTopAndRefresh() {
        // 正在刷新的话 不做处理
        if (refreshLayout == null || expandListView == null || refreshLayout.isRefreshing()) {
            return;
        }
        if (expandListView.getFirstVisiblePosition() >= 6) {
            expandListView.setSelection(6);
            expandListView.smoothScrollToPosition(0);
        }
        expandListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200);
    }

    /**
     * Returning true opts this fragment into BroadcastFragment's receiver handling.
     * setBroadcastFilter adds the double-click action and onReceive routes it.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        if ("action_main_page_double_click".equals(action)) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("action_main_page_double_click");
    }

    /**
     * Only stored. No shown method of this class reads it.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }




    /**
     * Fixed tag this fragment reports through getFragmentTag.
     */
    @Override
    public String getFragmentTag() {
        return "首页热门";
    }
}
