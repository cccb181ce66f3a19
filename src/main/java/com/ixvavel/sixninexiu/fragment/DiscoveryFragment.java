/*
 * Builds the discovery tab: a looping ad banner with position dots, a row of recent activity
 * slides, a paged list of anchors for tag "17", and a set of entry tiles that open other screens.
 * The view is inflated once and reused, and onResume, the retry view and scrolling to the bottom
 * drive the three HTTP loads. The ad and slide loads skip themselves once their containers are
 * filled, so mostly the anchor list is refetched. carouselHandler advances the banner every 10
 * seconds, and after each non-empty anchor load it sets refreshNeeded again 120 seconds later so
 * that the next onResume reloads. The fields canLoadMore, hasMore and page carry the paging state
 * between the scroll listener and the anchor response handler.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FamilyActivity;
import com.ixvavel.sixninexiu.activity.GameActivity;
import com.ixvavel.sixninexiu.activity.RankActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.AdvertisePagerAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.HotSlideInfo;
import com.ixvavel.sixninexiu.bean.HotSlideItem;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.SmartScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment behind the discovery tab; it also serves as the click listener for the five entry tiles
 * set up in initViews.
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept for the life of the fragment so that later onCreateView calls return the same view tree
     * instead of inflating again.
     */
    private View rootView;

    // 顶部滑动广告栏
    private ViewPager titlePager;
    private LinearLayout positionContainer;

    /**
     * Set only by setupBanner and null until the first banner arrives; onPageSelected divides by
     * its size to map pager items to dots.
     */
    private List<AdvertiseInfo> advertises;

    // 热门动态滑页
    private LinearLayout hotContainer;

    // 容错加载布局
    private View loadingLayout;
    private View emptyView;
    private EmojiHelper emojiHelper;

    private DisplayImageOptions bannerOptions;

    /**
     * Shared with anchorAdapter: a page-0 result clears and refills it, and later pages append to
     * it.
     */
    private ArrayList<AnchorInfo> anchors = new ArrayList<>();

    private ImageLoader imageLoader = null;

    // 主播列表
    private ListView newPersonList;

    // 加载更多
    private SmartScrollView scrollView;

    private AnchorGridAdapter anchorAdapter;

    /**
     * One dot per ad, filled only when there are at least 3 ads; loadAdvertises also treats a
     * non-empty list as "banner already loaded".
     */
    private List<View> positionDots = new ArrayList<>();

    /**
     * Gate against overlapping page requests: cleared when a scroll-triggered load starts and set
     * again when a response or failure arrives, except after an empty result.
     */
    private Boolean canLoadMore = true;

    /**
     * Next page number to request; set to 1 after a page-0 result and incremented after each later
     * page.
     */
    private int page = 0;

    /**
     * Becomes false once a later page comes back empty, which switches the hint to the "all
     * loaded" message.
     */
    private boolean hasMore = true;

    /**
     * While true, onResume reloads; cleared by a non-empty anchor result and set again by message
     * 1 from carouselHandler.
     */
    private Boolean refreshNeeded = true;

    private View marketView;
    private View gameView;
    private View familyView;
    private View rankingView;
    private View hotView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so the reused tree is detached from its old container
        // before being returned, or attaching it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation only: image options, inflation, view wiring and status bar setup
            // happen once per fragment instance.
            imageLoader = ZalvoTiaApplication.getImageLoader();
            // 设置头像的图片显示选项
            bannerOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren)
                    .showImageForEmptyUri(R.drawable.anthor_moren)
                    .showImageOnFail(R.drawable.anthor_moren)
                    .showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(11))
                    .build();
            rootView = inflater.inflate(R.layout.ns_discovery_v2, null);
            initViews(rootView);
            setupStatusBar();
        }
        return rootView;
    }

    private void initViews(View rootView) {

        scrollView = (SmartScrollView) rootView.findViewById(R.id.sl_root);
        newPersonList = (ListView) rootView.findViewById(R.id.iv_new_person);
        titlePager = (ViewPager) rootView.findViewById(R.id.vp_title);
        // Keeps 4 pages on each side of the current one alive, so neighbouring banners stay built
        // while they show beside the current one.
        titlePager.setOffscreenPageLimit(4);
        // A negative margin makes pages overlap by an eighth of the screen width; on a 1080 px
        // screen that is -135 px, so neighbouring banners peek in at both sides.
        titlePager.setPageMargin(-ZalvoTiaApplication.getScreenWidth(getActivity()) / 8);
        positionContainer = (LinearLayout) rootView.findViewById(R.id.ll_position);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        emptyView = rootView.findViewById(R.id.ns_emptyview);
        scrollView = (SmartScrollView) rootView.findViewById(R.id.sl_root);
        marketView = rootView.findViewById(R.id.ll_market);
        familyView = rootView.findViewById(R.id.ll_family);
        gameView = rootView.findViewById(R.id.ll_game);
        rankingView = rootView.findViewById(R.id.ll_ranking);
        hotView = rootView.findViewById(R.id.ll_hot);
        marketView.setOnClickListener(this);
        familyView.setOnClickListener(this);
        gameView.setOnClickListener(this);
        rankingView.setOnClickListener(this);
        hotView.setOnClickListener(this);
        hotContainer = (LinearLayout) rootView.findViewById(R.id.ll_hot_ac);
        titlePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int position) {
                // The pager item index is folded onto the ad list; with 5 ads, item 100 maps to
                // dot 0 and item 103 to dot 3. When fewer than 3 ads leave positionDots empty, the
                // loop does nothing.
                int realPosition = position % advertises.size();
                for (int i = 0; i < positionDots.size(); i++) {
                    if (i == realPosition) {
                        positionDots.get(realPosition).setBackgroundResource(R.drawable.discover_peger_position_selct);
                    } else {
                        positionDots.get(i).setBackgroundResource(R.drawable.discover_pager_position_notselct);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scrollView.setScanScrollChangedListener(
                new SmartScrollView.ScrollListener() {

                    @Override
                    public void onScrollIdle() {

                    }

                    @Override
                    public void onScrollBottom() {
                        // The next page is requested only when no load is running and
                        // getScrolledToBottom exceeds half the screen height; canLoadMore is
                        // cleared first so further bottom events do not start a second request.
                        if (canLoadMore && scrollView.getScrolledToBottom() > ZalvoTiaApplication.getScreenHeight(DiscoveryFragment.this.getActivity()) / 2) {
                            canLoadMore = false;
                            loadChannelAnchors(false, "17",page);

                        } else if (!CommonUtils.isFastClick()) {
                            if (!hasMore && scrollView.isAtBottom()) {
                                if (scrollView.getScrolledToBottom() > ZalvoTiaApplication.getScreenHeight(DiscoveryFragment.this.getActivity()) / 2) {
                                    showLoadHint(hasMore);
                                }
                            }
                        }
                    }
                });
        // 加载失败时点击重试
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry swaps the error view for the loading view and restarts all three loads
                // from page 0; the ad and slide loads return at once if their content is already
                // present.
                loadingLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                loadChannelAnchors(true, "17",0);
                loadAdvertises();
                loadHotSlides();
            }
        });
    }

    /**
     * Besides the status bar padding and translucency, this fetches the emoji helper and wires the
     * search button, which opens SubPageActivity hosting SearchFragment through the "CLASSFRAMENT"
     * extra.
     */
    private void setupStatusBar() {
        StatusBarHelper.setTitleBarPadding(getActivity(), rootView.findViewById(R.id.ll_title));
        StatusBarHelper.setTranslucentStatus(getActivity());
        emojiHelper = EmojiHelper.getInstance();
        rootView.findViewById(R.id.iv_hall_search).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", SearchFragment.class);
                        startActivity(intent);
                    }
                });
    }
    /**
     * Runs only while the slide container is empty, so the slides load once per view unless every
     * item was filtered out.
     */
    private void loadHotSlides() {
        if (hotContainer.getChildCount() > 0)
            return;
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        client.getRequest("http://api.liveshow.example/dynamic/dynamic/getFindList", params, new BaseJsonHttpResponseHandler<HotSlideInfo>() {

            @Override
            protected HotSlideInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseHotSlides(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Gson parse that returns null on malformed JSON after showing a toast; onSuccess
            // checks for null before using the result.
            protected HotSlideInfo parseHotSlides(String rawJsonData, boolean arg1) {
                Gson gson = new GsonBuilder().create();
                HotSlideInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, HotSlideInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }

                return info;
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, HotSlideInfo hotSlideInfo) {
                // Existing children are cleared before the new items are added, so the container
                // never holds slides from two responses.
                hotContainer.removeAllViews();
                // Items are built only for a code-200 response while the fragment is still
                // attached, because inflating and the click handlers need the activity.
                if (hotSlideInfo != null && hotSlideInfo.getCode() == 200 && getActivity() != null) {
                    final List<HotSlideItem> items = hotSlideInfo.getData();
                    for (int i = 0; i < items.size(); i++) {
                        View item = LayoutInflater.from(getActivity()).inflate(R.layout.discover_hot_slide_item, null);
                        ImageView icon = (ImageView) item.findViewById(R.id.iv_hot_item);
                        TextView tips = (TextView) item.findViewById(R.id.tv_hot_tips);
                        TextView name = (TextView) item.findViewById(R.id.tv_hot_name);

                        //加载主播头像及名字等
                        imageLoader.displayImage(
                                items.get(i).getInfo().getHeadimage(),
                                icon, bannerOptions, null);
                        // If formatting the content throws, the tip falls back to a fixed "tap to
                        // see details" text instead of leaving the item blank.
                        String desc = "";
                        try {
                            desc = CommonUtils.formatDynamicContent((items.get(i).getContent()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            desc = "点击查看详情";
                        }
                        tips.setText(desc);
                        name.setText(items.get(i).getInfo().getNickname());
                        // Items whose raw content contains the text "type" are built but never
                        // added to the container, so they are not shown.
                        if(items.get(i).getContent().indexOf("type") == -1){
                            hotContainer.addView(item);
                        }
                        // The loop index is copied into a final local so that each click listener
                        // reads its own item.
                        final int index = i;
                        icon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Rapid repeat taps are ignored. Guests get the login dialog;
                                // signed-in users open PersonalHomePageFragment in
                                // TranslucentSubPageActivity with roomType 1 and the item's uid.
                                if (CommonUtils.isFastClick())
                                    return;
                                if (ZalvoTiaApplication.currentUser == null) {
                                    CommonUtils.showLoginDialog(getActivity(), ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
                                } else {
                                    if (items.get(index).getInfo() != null) {
                                        Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("roomType", 1);
                                        bundle.putString("uid", items.get(index).getInfo().getUid());
                                        intent.putExtras(bundle);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }

            }

            // Network failures are ignored, so the slide row stays empty and is requested again on
            // the next reload.
            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, HotSlideInfo arg4) {
            }

        });
    }

    /**
     * Fetches one page of anchors for a tag. The page parameter hides the field of the same name,
     * so the handler uses the requested page while updates go through DiscoveryFragment.this.page.
     * Page 0 replaces the list and adapter; later pages append.
     */
    private void loadChannelAnchors(final boolean reload, String tag, final int page) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag", tag);
        params.put("page", page);
        client.getRequest("https://api.liveshow.example/channel/main/channelTag",
                params, new NSJsonResponseHandler<SingleTypeResultInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // For later pages, the "loading" or "all loaded" hint appears as soon as
                        // the request starts, chosen by hasMore at that moment.
                        if (page > 0) {
                            showLoadHint(hasMore);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content, SingleTypeResultInfo info) {
                        handleSuccess(statusCode, content, info);
                    }

                    public void handleSuccess(int statusCode, String content, final SingleTypeResultInfo info) {
                        // A response of any kind allows the next scroll-triggered request, unless
                        // the empty-data branch below clears the flag again.
                        canLoadMore = true;
                        if (info != null) {
                            // An empty page ends paging: for a later page it sets hasMore false
                            // and shows the "all loaded" hint. Either way canLoadMore stays false,
                            // and an empty page 0 leaves the loading view on screen.
                            if (info.getData() == null || info.getData().size() <= 0) {
                                //没有更多数据啦！！！
                                if (page > 0) {
                                    hasMore = false;
                                    showLoadHint(hasMore);
                                }
                                canLoadMore = false;
                                return;
                            }  else {
                                // Each non-empty page suppresses reloads on resume and schedules
                                // message 1 in 120 000 ms, which sets refreshNeeded back to true
                                // so the list is refetched after two minutes away.
                                refreshNeeded = false;
                                carouselHandler.sendEmptyMessageDelayed(1, 120 * 1000);
                                hasMore = true;
                            }
                            //正常数据
                            if (page == 0) {// 首页
                                // After the first page, the next scroll request asks for page 1.
                                DiscoveryFragment.this.page = 1;//重置
                                anchors.clear();
                                anchors.addAll(info.getData());
                                // A new adapter is made for each page-0 result, and the scroll
                                // view is shown in place of the loading and error views.
                                anchorAdapter = new AnchorGridAdapter(getActivity(), anchors, false, newPersonList);
                                newPersonList.setAdapter(anchorAdapter);
                                scrollView.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.INVISIBLE);
                            } else {// 处理加载更多逻辑  归属页码累加
                                // Appending and notifying run on the UI thread. If there is no
                                // adapter yet or the fragment is detached, the items are dropped,
                                // but the page counter still advances.
                                if(anchorAdapter != null && getActivity() != null){
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            anchors.addAll(info.getData());
                                            anchorAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                                DiscoveryFragment.this.page++;
                            }
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // Shows the server message and allows another scroll-triggered attempt at
                        // the same page, since page is not advanced.
                        ToastUtil.showToast(getActivity(), msg);
                        canLoadMore = true;
                    }
                });

    }

    /**
     * Shows a short "loading, please wait" snackbar while more data is expected, or a long "all
     * loaded" snackbar whose "back to top" action scrolls the page to its start.
     */
    public void showLoadHint(Boolean hasMore) {
        if (hasMore) {
            Snackbar.make(rootView.findViewById(R.id.rl_token_root), "主播数据加载中！请稍候......", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(rootView.findViewById(R.id.rl_token_root), "已经全部加载完毕啦！", Snackbar.LENGTH_LONG).setAction("回到顶部", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            }).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when the two-minute timer has set refreshNeeded or a previous ad load failed.
        // Both branches start the same three loads, and only the error case also swaps the error
        // view for the loading view.
        if (refreshNeeded || (emptyView.getVisibility() == View.VISIBLE)) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadChannelAnchors(true, "17",0);
                loadAdvertises();
                loadHotSlides();
            } else {
                loadAdvertises();
                loadChannelAnchors(true, "17",0);
                loadHotSlides();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending carousel and refresh messages so that the handler does not touch the pager
        // after the fragment is gone.
        carouselHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadAdvertises() {
        // Skips the request once dots exist; with fewer than 3 ads no dots are made, so the ads
        // are fetched again on every reload.
        if (positionDots != null && positionDots.size() > 0)
            return;

        NSHttpClient client = NSHttpClient.create();
        // The ad request times out after 8000 ms, after which onFailure shows the retry view.
        client.setTimeout(8000);
        NSRequestParams params = new NSRequestParams();
        client.getRequest( "https://api.liveshow.example/channel/main/ad",
                params, new BaseJsonHttpResponseHandler<AdvertiseResultInfo>() {

                    @Override
                    protected AdvertiseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseAdvertiseResult(rawJsonData, isFailure);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    protected AdvertiseResultInfo parseAdvertiseResult(String rawJsonData, boolean arg1) {
                        Gson gson = new GsonBuilder().create();
                        AdvertiseResultInfo info = null;
                        try {
                            info = gson.fromJson(rawJsonData, AdvertiseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                        }

                        return info;
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, AdvertiseResultInfo info) {
                        // A usable response must have code 200, an attached activity and at least
                        // one ad. A 200 with no ads, or any other code, shows a toast with the
                        // code and message, and a null parse result is silent.
                        if (info != null && info.getCode() == 200 && getActivity() != null) {
                            if (info.getData() == null || info.getData().size() <= 0) {
                                ToastUtil.showToast(getActivity(), "服务器异常   code = " + info.getCode() + "  " + info.getMessage());
                                return;
                            }
                            setupBanner(info.getData());
                        }else{
                            if(info!=null){
                                ToastUtil.showToast(getActivity(), "服务器异常   code = " + info.getCode() + "  " + info.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, AdvertiseResultInfo arg4) {
                        // Shows the tap-to-retry view; its click handler and onResume both restart
                        // the loads.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Replaces the ad list and rebuilds the dots from scratch, then attaches a new adapter and the
     * scaling transformer.
     */
    private void setupBanner(List<AdvertiseInfo> list) {
        advertises = list;
        positionDots.clear();
        positionContainer.removeAllViews();
        // 轮播点设置
        if (advertises.size() >= 3) {
            for (int i = 0; i < advertises.size(); i++) {
                View item = LayoutInflater.from(getActivity()).inflate(
                        R.layout.discover_position_item, null);
                View position = item.findViewById(R.id.v_position_item);
                // Only the first dot starts as selected. The later jump to item 100 fires
                // onPageSelected, which recomputes the selected dot as 100 modulo the ad count;
                // with 3 ads that is dot 1.
                if (i == 0) {
                    position.setBackgroundResource(R.drawable.discover_peger_position_selct);
                }
                positionDots.add(position);
                positionContainer.addView(item);
            }
        }
        titlePager.setAdapter(new AdvertisePagerAdapter(advertises,
                getContext(), titlePager));
        titlePager.setPageTransformer(true, new ScalePageTransformer());
        // Starting at item 100 instead of 0 leaves room to swipe backwards from the first banner.
        titlePager.setCurrentItem(100);
        scrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        // Any pending advance is removed before scheduling, so repeated banner setups never run
        // two carousel loops at once.
        carouselHandler.removeMessages(0);
        carouselHandler.sendEmptyMessageDelayed(0, 10 * 1000);

    }

    /**
     * Handles the five entry tiles. It does nothing when the fragment is detached or the tap is a
     * rapid repeat, and it logs an analytics event for each tile.
     */
    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        if (CommonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_market:
                // Guests are sent to LoginActivity before any event is logged, unlike the family
                // and game tiles, which log first.
                if(ZalvoTiaApplication.currentUser == null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The activity list opens in SubPageActivity with ActivityListFragment and the
                // "isShowTitle" flag set.
                Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
                mIntent.putExtra("CLASSFRAMENT", ActivityListFragment.class);
                Bundle mBund = new Bundle();
                mBund.putBoolean("isShowTitle", true);
                mIntent.putExtras(mBund);
                startActivity(mIntent);
                StatisticsUtil.onEvent("92909");
                break;

            case R.id.ll_family:
                StatisticsUtil.onEvent("93004");
                if(ZalvoTiaApplication.currentUser == null){
                    Intent mFamilyIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mFamilyIntent);
                }else {
                    Intent familyIntent = new Intent(getActivity(), FamilyActivity.class);
                    startActivity(familyIntent);
                }
                break;
            case R.id.ll_game:
                StatisticsUtil.onEvent("93002");
                if(ZalvoTiaApplication.currentUser == null){
                    Intent mGameIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mGameIntent);
                }else {
                    Intent mGameIntent = new Intent(getActivity(), GameActivity.class);
                    getActivity().startActivity(mGameIntent);
                }
                break;
            case R.id.ll_ranking:
                StatisticsUtil.onEvent("93001");
                // The ranking screen needs no login and is asked to show its back button.
                Intent rankIntent = new Intent(getActivity(), RankActivity.class);
                rankIntent.putExtra("showBackBtn", true);
                startActivity(rankIntent);
                break;
            case R.id.ll_hot:
                StatisticsUtil.onEvent("92908");
                // The hot tile opens DynamicTabFragment in SubPageActivity and does not check
                // login.
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", DynamicTabFragment.class);
                startActivity(intent);
                break;
        }
    }

    // 0：广告栏翻到下一页；1：允许再次刷新
    Handler carouselHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 moves the banner forward one item and reschedules itself every 10 000 ms
            // until removed. Message 1 only marks the anchor list for reload on the next resume.
            switch (msg.what) {
                case 0:
                    titlePager.setCurrentItem(titlePager.getCurrentItem() + 1);
                    carouselHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    break;
                case 1:
                    refreshNeeded = true;
                    break;
            }

        }
    };

    /**
     * Shrinks pages as they move away from the centre, so the current banner is full size and its
     * neighbours peek in at 60%.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        public static final float MAX_SCALE = 1.0f;
        public static final float MIN_SCALE = 0.6f;

        @Override
        public void transformPage(View page, float position) {
            // Pages farther than one page away are clamped to ±1, so they all get the minimum
            // scale.
            if (position < -1.0f) {
                position = -1.0f;
            } else if (position > 1.0f) {
                position = 1.0f;
            }

            // Turns the offset into closeness to the centre, 1 for the current page and 0 for a
            // page one full width away on either side.
            if (position < 0.0f) {
                position = position + 1.0f;
            } else {
                position = 1.0f - position;
            }

            // Linear blend between the two scales; a page half a width away has closeness 0.5,
            // giving 0.6 + 0.4 × 0.5 = 0.8.
            float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }

    }
}
