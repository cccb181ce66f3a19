/*
 * Builds a swipeable emotion picker with two tabs. Page 0 is a pull-to-refresh grid of up to ten
 * recommended emotions, and every later page is a grid of ten bookmarked "mine" emotions, or one
 * empty page when there are none. init inflates the layout into this view and wires the tabs, the
 * buy guide and the tips. It then inserts the recommend page before loadPages appends the bookmark
 * pages, so pageViews and the pager always share one index order. Emotion taps, long presses and
 * the end of every touch gesture are forwarded to one SylarioClickListener set from outside.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.sylario.sdk.net.module.Emotion;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.EmotionAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.emotion.SylarioHelper;
import com.ixvavel.sixninexiu.emotion.callback.EmotionListCallback;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the two-argument constructor runs init, so views built through the other constructors keep
 * every view field null and have an empty pager.
 */
public class NsSylarioLayout extends FrameLayout implements View.OnClickListener {

    private TextView recommendTab, mineTab;
    private Context context;
    private ViewPager contentPager;
    private View recommendView;
    private PtrClassicFrameLayout refreshLayout;
    private EmotionAdapter gridAdapter;

    /**
     * Index 0 holds the recommend page and indices 1 and up hold the mine pages. FacePagerAdapter
     * is built over this same list, so each change must be followed by notifyPages.
     */
    private List<View> pageViews = new ArrayList<View>();
    private FacePagerAdapter pagerAdapter;
    private CirclePageIndicator indicator;
    /**
     * Size of the last bookmark list laid out into pages, starting at 0. A later load with the
     * same size leaves the pages untouched.
     */
    private int lastCount;
    /**
     * When SylarioHelper.apiTicket equals this value, loadPages treats every bookmark result as
     * empty.
     */
    private final static String PLACEHOLDER_KEY = "YOUR_SYLARIO_API_TICKET";
    private View buyGuide;
    private View pullTips;
    private View optTips;

    private SylarioClickListener clickListener;
    /**
     * Read from UserConfig in init. dismissPullTips clears it and writes false back, so the pull
     * tip and option tip stop appearing on later runs as well.
     */
    private boolean guideEnabled = false;

    /**
     * Receiver for emotion taps, long presses and gesture ends from every grid page; the host
     * registers it through setOnSylarioClickLinsener.
     */
    public interface SylarioClickListener {

        void onEmotionClick(String url, int id, int height, int width);

        void onGestureEnd();

        void onEmotionLongClick(String url, View v);
    }

    public NsSylarioLayout(@NonNull Context context) {
        super(context);
    }

    public NsSylarioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NsSylarioLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        this.context = context;
        // Read before any tab or page callback can run, because onPageSelected and showOptTips
        // both depend on it.
        guideEnabled = UserConfig.getInstance().isMbFirstSylario();

        // The helper is initialised before initRecommend and loadPages below start their requests
        // through it.
        SylarioHelper.init(ZalvoTiaApplication.application);
        View view = View.inflate(context, R.layout.ns_sylario_layout, NsSylarioLayout.this);
        recommendTab = (TextView) view.findViewById(R.id.tv_tab_recommend);
        mineTab = (TextView) view.findViewById(R.id.tv_tab_mine);
        recommendTab.setOnClickListener(this);
        recommendTab.setSelected(true);
        recommendTab.setTextColor(this.context.getResources().getColor(R.color.white));
        mineTab.setOnClickListener(this);

        buyGuide = view.findViewById(R.id.ll_sylario_buy_guid);
        // Runs right after buyGuide is found, so the guide starts out matching the current user's
        // purchase state.
        this.refreshBuyGuide();
        TextView buyTip = (TextView) view.findViewById(R.id.tv_sylario_bug_guid_tips);
        buyTip.setText(new SpannableStringBuilder("立即购买斗图卡开斗，成为瞩目的焦点吧！"));
        view.findViewById(R.id.tv_sylario_buy).setOnClickListener(this);

        pullTips = view.findViewById(R.id.tv_sylario_pull_tips);
        optTips = view.findViewById(R.id.tv_sylario_opt_tips);
        optTips.setOnClickListener(this);

        contentPager = (ViewPager) view.findViewById(R.id.vp_sylario_content);
        indicator = (CirclePageIndicator) view.findViewById(R.id.ns_sylario_indicator);

        indicator.setIndicatorStartIndex(1);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 selects the recommend tab; every other position selects the mine tab,
                // because all pages after the first belong to it.
                if (position == 0) {
                    NsSylarioLayout.this.setSelectTab(1);
                } else {
                    NsSylarioLayout.this.setSelectTab(2);
                }
                // Reaching the first mine page reloads bookmarks in refill mode, so bookmarks
                // changed elsewhere show up without rebuilding the pager.
                if (position == 1) {
                    NsSylarioLayout.this.loadPages(true);
                }
                // The pull tip only makes sense on the recommend page while the guide is still
                // enabled and the buy guide is hidden; any other page hides it.
                if (guideEnabled && position == 0 && buyGuide.getVisibility() == View.GONE) {
                    NsSylarioLayout.this.pullTips.setVisibility(View.VISIBLE);
                } else if (pullTips.getVisibility() == View.VISIBLE){
                    NsSylarioLayout.this.pullTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter must be attached to the pager before indicator.setViewPager reads it.
        pagerAdapter = new FacePagerAdapter(pageViews);
        contentPager.setAdapter(pagerAdapter);
        indicator.setViewPager(contentPager);

        // Must run before loadPages so the recommend view sits at index 0 ahead of any appended
        // mine pages.
        initRecommend();
        loadPages(false);
    }

    /**
     * Builds page 0 as a pull-to-refresh grid with load-more turned off. A pull dismisses the pull
     * tip and fetches a fresh recommend list, and an initial fetch runs at the end.
     */
    private void initRecommend() {
        gridAdapter = new EmotionAdapter(getContext());
        recommendView = View.inflate(getContext(), R.layout.mb_liveroom_sylario_recommend, null);
        refreshLayout = (PtrClassicFrameLayout) recommendView.findViewById(R.id.ptr_sylario_recommend);
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                dismissPullTips();
                getSylarioRecommend();
            }
        });
        // Sets the ratio of header height used by the refresh layout; the library defines its
        // exact effect.
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.2f);

        GridView gridView = (GridView) recommendView.findViewById(R.id.gv_sylario);
        gridView.setAdapter(gridAdapter);
        setGridViewClick(gridView);
        if (pageViews != null) {
            pageViews.add(0, recommendView);
            notifyPages();
        }
        getSylarioRecommend();
    }

    private void notifyPages() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every callback path calls refreshComplete, so a pull never stays stuck in its refreshing
     * state, whether the result is data, no data or an error.
     */
    private void getSylarioRecommend() {
        DebugLog.error("getSylarioRecommend ----- ");
        SylarioHelper.loadRecommend(new EmotionListCallback() {
            @Override
            public void onSuccess(List<Emotion> emotionsList) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                if (emotionsList != null && gridAdapter != null) {
                    List<Emotion> showEmos = null;
                    // The recommend page shows one grid, so a list of 14 is cut to its first 10
                    // while a list of 7 is shown whole.
                    if (emotionsList.size() > 10) {
                        showEmos = emotionsList.subList(0, 10);
                    } else {
                        showEmos = emotionsList;
                    }
                    gridAdapter.setEmotions(showEmos);
                    gridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNoData() {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "抱歉，暂无数据！");
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onError(Throwable t, int codeType) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "抱歉，服务器异常！");
            }
        });
    }

    /**
     * Bookmark results are laid into grids of ten per page after the recommend page. With
     * scrollNotify false, new pages are appended for the whole list. With scrollNotify true, the
     * existing pages are reused, topped up with extra pages if more are needed, and refilled.
     */
    private void loadPages(final boolean scrollNotify) {
        SylarioHelper.loadBookmarks(new EmotionListCallback() {
            @Override
            public void onSuccess(List<Emotion> emotionsList) {
                if (emotionsList != null) {
                    if (TextUtils.equals(SylarioHelper.apiTicket, PLACEHOLDER_KEY)){
                        emotionsList.clear(); //特殊处理：ticket 为 PLACEHOLDER_KEY 时视为无数据
                    }
                    // A list whose size equals lastCount skips all page work, but notifyPages
                    // below still runs.
                    if (emotionsList.size() > 0) {
                        if (NsSylarioLayout.this.lastCount != emotionsList.size()) {

                            if (scrollNotify) {
                                int pageSize = pageViews.size();
                                // Because index 0 is the recommend page, lastindex is the number
                                // of mine pages already present, and count is the number needed.
                                int lastindex = pageSize - 1;
                                int count = pageCountFor(emotionsList.size());
                                // If the page count already fits, each existing page i gets the
                                // slice starting at (i-1)*10. For 23 emotions over three mine
                                // pages that is 0 to 10, 10 to 20 and 20 to 23.
                                if (count == lastindex){
                                    for (int i = 1; i < pageSize; i++){
                                        View v = pageViews.get(i);
                                        Object tag = v.getTag();
                                        if (tag != null) {
                                            EmotionAdapter adapter = (EmotionAdapter) tag;
                                            List<Emotion> emotions;
                                            int start = (i - 1) * 10;
                                            int endindex = (emotionsList.size() - start) > 10 ? start + 10 : emotionsList.size();
                                            emotions = emotionsList.subList(start, endindex);
                                            adapter.setEmotions(emotions);
                                        }
                                    }

                                } else {
                                    for (int i = 0; i < count; i++) {
                                        // Only indices from lastindex up to count minus one create
                                        // pages. With 23 emotions and two mine pages, one page is
                                        // added; when count is below lastindex, nothing is added
                                        // and the surplus pages stay.
                                        if (i < lastindex) {
                                            continue;
                                        }
                                        GridView gridView = (GridView) View.inflate(NsSylarioLayout.this.context, R.layout.mb_liveroom_sylario_gridview, null);
                                        EmotionAdapter adapter = new EmotionAdapter(NsSylarioLayout.this.context);
                                        gridView.setAdapter(adapter);
                                        setGridViewClick(gridView);
                                        // The adapter is stored as the view tag so the refill
                                        // loops can find it later without searching the view tree.
                                        gridView.setTag(adapter);
                                        pageViews.add(gridView);
                                    }

                                    for (int i = 1; i < pageViews.size(); i++){
                                        View v = pageViews.get(i);
                                        Object tag = v.getTag();
                                        if (tag != null) {
                                            EmotionAdapter adapter = (EmotionAdapter) tag;
                                            List<Emotion> emotions;
                                            // Clamping start keeps surplus pages in range. With 5
                                            // emotions and three mine pages, page 2 gets start
                                            // min(10, 5) = 5 and an empty slice 5 to 5.
                                            int start = Math.min((i - 1) * 10, emotionsList.size());
                                            int endindex = (emotionsList.size() - start) > 10 ? start + 10 : emotionsList.size();
                                            emotions = emotionsList.subList(start, endindex);
                                            adapter.setEmotions(emotions);
                                        }
                                    }
                                }
                            } else {
                                // This branch appends pages without removing any that exist. Page
                                // i takes emotions i*10 up to i*10+10 or the list end; for 23
                                // emotions that is three pages ending at 10, 20 and 23.
                                for (int i = 0; i < pageCountFor(emotionsList.size()); i++) {
                                    GridView gridView = (GridView) View.inflate(NsSylarioLayout.this.context, R.layout.mb_liveroom_sylario_gridview, null);
                                    EmotionAdapter adapter = new EmotionAdapter(NsSylarioLayout.this.context);
                                    gridView.setAdapter(adapter);
                                    setGridViewClick(gridView);
                                    gridView.setTag(adapter);
                                    int start = i * 10;
                                    int to;
                                    to = (emotionsList.size() - start) > 10 ? start + 10 : emotionsList.size();
                                    List<Emotion> subList = emotionsList.subList(start, to);
                                    adapter.setEmotions(subList);
                                    pageViews.add(gridView);
                                }
                                // Marks every loaded id in ZalvoTiaApplication.loadingStates off
                                // the main thread, after the pages have been built.
                                new MarkEmotionsTask().execute(emotionsList);
                            }
                            lastCount = emotionsList.size();
                        }
                    } else {
                        // A size of 1 means only the recommend page exists, so the empty page is
                        // added at most once.
                        if (NsSylarioLayout.this.pageViews != null && NsSylarioLayout.this.pageViews.size() == 1) {
                            NsSylarioLayout.this.addEmptyPage();
                        }
                    }
                    NsSylarioLayout.this.notifyPages();
                }

            }

            @Override
            public void onNoData() {
                if (NsSylarioLayout.this.pageViews != null && NsSylarioLayout.this.pageViews.size() == 1) {
                    NsSylarioLayout.this.addEmptyPage();
                    NsSylarioLayout.this.notifyPages();
                }
            }

            @Override
            public void onError(Throwable t, int codeType) {
                if (ZalvoTiaApplication.initialized) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "抱歉，图片服务器异常！");
                }
                if (NsSylarioLayout.this.pageViews != null && NsSylarioLayout.this.pageViews.size() == 1) {
                    NsSylarioLayout.this.addEmptyPage();
                    NsSylarioLayout.this.notifyPages();
                }
            }
        });
    }

    /**
     * Rounds up to whole pages of ten: 20 gives 2, 23 gives 3 and 0 gives 0.
     */
    private int pageCountFor(int count) {
        return ((count % 10) == 0) ? (count / 10) : ((count / 10) + 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_recommend:
                // The tab is set here as well as in onPageSelected, so the highlight is right even
                // if the pager is already on that item.
                this.contentPager.setCurrentItem(0);
                this.setSelectTab(1);
                break;
            case R.id.tv_tab_mine:
                this.contentPager.setCurrentItem(1);
                this.setSelectTab(2);
                break;
            case R.id.tv_sylario_buy:
                // Opens SubPageActivity with ShopFragment as its fragment class and toPage 3, then
                // records analytics event 90051.
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                intent.putExtra("toPage", 3);
                context.startActivity(intent);
                StatisticsUtil.onEventAndTrack("90051");
                break;
            case R.id.tv_sylario_opt_tips:
                // The option tip is swapped for the pull tip, which keeps the guide going one step
                // further.
                optTips.setVisibility(View.GONE);
                pullTips.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * An index of 1 selects the recommend tab and any other value selects the mine tab. The
     * selected tab is painted white and the other gets sylario_tab_text_color.
     */
    private void setSelectTab(int index) {
        this.recommendTab.setSelected(index == 1);
        this.mineTab.setSelected(index != 1);

        this.recommendTab.setTextColor(
                this.recommendTab.isSelected() ?
                        context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.sylario_tab_text_color));
        this.mineTab.setTextColor(
                this.mineTab.isSelected() ?
                        context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.sylario_tab_text_color));
    }


    /**
     * Re-reads the purchase state for the buy guide and reloads the mine pages in refill mode.
     */
    public void refresh() {
        refreshBuyGuide();
        loadPages(true);
    }

    public void refreshBuyGuide() {
        if (this.buyGuide != null) {

            // The guide is hidden only for a signed-in user whose picture state is 1; with no
            // current user it stays visible.
            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getPictureState() == 1) {
                //已购买则不显示提示
                this.buyGuide.setVisibility(GONE);
            } else {
                //未购买则显示提示
                this.buyGuide.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Runs once the guide is enabled or the tip is showing. It turns the guide off for good in
     * UserConfig and hides the pull tip.
     */
    public void dismissPullTips() {
        if (guideEnabled||
                this.pullTips.getVisibility()== View.VISIBLE) {
            guideEnabled = false;
            UserConfig.getInstance().setMbFirstSylario(guideEnabled);
            this.pullTips.setVisibility(GONE);
        }
    }

    /**
     * Refreshes the buy guide first, so the option tip appears next to an up-to-date guide, and
     * only while the guide is still enabled.
     */
    public void showOptTips() {
        refreshBuyGuide();
        if (guideEnabled) {
            this.optTips.setVisibility(VISIBLE);
        }
    }


    public void setOnSylarioClickLinsener(SylarioClickListener l) {
        this.clickListener = l;
    }

    /**
     * Reports the end of every gesture, whether an up or a cancel, to the listener before normal
     * dispatch. The super result is always returned, so children still receive every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                DebugLog.error("up -------------");
                if (this.clickListener != null) {
                    this.clickListener.onGestureEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                DebugLog.error("ACTION_CANCEL -------------");
                if (this.clickListener != null) {
                    this.clickListener.onGestureEnd();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void setGridViewClick(GridView gridView) {
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is consumed only when a listener exists; otherwise false is
                // returned and default handling goes on.
                if (NsSylarioLayout.this.clickListener != null) {
                    EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
                    Emotion item = (Emotion) adapter.getItem(position);
                    NsSylarioLayout.this.clickListener.onEmotionLongClick(item.getUrl(), view);
                    return true;
                }
                return false;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is dropped whenever CommonUtils.isFastClick600() returns true.
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (NsSylarioLayout.this.clickListener != null) {
                    EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
                    Emotion item = (Emotion) adapter.getItem(position);
                    // Height comes before width, in the order onEmotionClick declares them.
                    NsSylarioLayout.this.clickListener.onEmotionClick(item.getUrl(), item.getId(), item.getSize().getHeight(), item.getSize().getWidth());
                }
            }
        });
    }

    /**
     * Appends a page with an adapter that holds no data, so the grid's empty view is shown. The
     * adapter goes on the tag, so a later refill can fill this page too. Callers must call
     * notifyPages afterwards.
     */
    public void addEmptyPage() {
        View baseView = View.inflate(context, R.layout.mb_liveroom_sylario_gridview_have_nodata, null);
        GridView emoGv = (GridView) baseView.findViewById(R.id.gv_sylario);
        View emptyView = baseView.findViewById(R.id.iv_emptyview);
        EmotionAdapter adapter = new EmotionAdapter(context);
        emoGv.setAdapter(adapter);
        emoGv.setEmptyView(emptyView);
        setGridViewClick(emoGv);
        baseView.setTag(adapter);
        pageViews.add(baseView);
    }

    /**
     * An inner task that holds a reference to this layout while it runs. It writes true into
     * ZalvoTiaApplication.loadingStates for each emotion id of the first list passed in.
     */
    class MarkEmotionsTask extends AsyncTask<List<Emotion>, Object, Void> {

        @Override
        protected Void doInBackground(List<Emotion>... params) {
            List<Emotion> emotions = params[0];
            for (Emotion emo : emotions) {
                ZalvoTiaApplication.loadingStates.put(emo.getId(), true);
            }
            DebugLog.error("HandlerMineDataTask --exe ------");
            return null;
        }
    }
}
