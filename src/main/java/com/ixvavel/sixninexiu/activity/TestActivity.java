/*
 * A single emotion grid page is placed in a FacePagerAdapter and shown in a FaceViewPager. The
 * grid is filled from SylarioHelper.loadRecommend, once while the page is built and again on each
 * pull-to-refresh. Every callback outcome ends the refresh; only a non-null result replaces the
 * grid's data, and empty or failed loads show a toast and leave the old data in place.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.GridView;

import com.sylario.sdk.net.module.Emotion;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.EmotionAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.emotion.SylarioHelper;
import com.ixvavel.sixninexiu.emotion.callback.EmotionListCallback;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch screen that hosts a single page with the Sylario recommended-emotion grid inside a
 * pull-to-refresh layout.
 */
public class TestActivity extends BaseActivity {

    List<View> views = new ArrayList<>();
    private FacePagerAdapter mSylarioAdapter;
    View recommendPage = null;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    GridView mRecommendGv;
    EmotionAdapter mSylarioRecommendAdapter;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_test);

        // Must run before the pager adapter is created, because it is what adds the page to views.
        initSylarioRecommendView();
        mSylarioAdapter = new FacePagerAdapter(views);
        FaceViewPager vp = findViewById(R.id.vp_content);
        vp.setAdapter(mSylarioAdapter);
    }
    private void initSylarioRecommendView() {
        recommendPage = View.inflate(this, R.layout.mb_liveroom_sylario_recommend, null);
        ptrClassicFrameLayout= recommendPage.findViewById(R.id.ptr_sylario_recommend);
        // Load more is turned off, so its handler only logs.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                DebugLog.error("loadMore ---------------");
            }
        });
        // Pull to refresh fetches the recommendations again; every callback completes the refresh.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                DebugLog.error("refresh ---------");
                getSylarioRecommend();
            }
        });
        mRecommendGv = recommendPage.findViewById(R.id.gv_sylario);
        mSylarioRecommendAdapter = new EmotionAdapter(TestActivity.this);
        mRecommendGv.setAdapter(mSylarioRecommendAdapter);
        // First load happens here without a pull; the refreshComplete calls in the callbacks then
        // run with no refresh in progress.
        getSylarioRecommend();
        views.add(recommendPage);
    }

    private void getSylarioRecommend() {
        SylarioHelper.loadRecommend(new EmotionListCallback() {
            @Override
            public void onSuccess(final List<Emotion> emotions) {
                ptrClassicFrameLayout.refreshComplete();
                // A null list, or an adapter not yet created, leaves the grid as it was.
                if (emotions != null && mSylarioRecommendAdapter != null) {
                    mSylarioRecommendAdapter.setEmotions(emotions);
                    mSylarioRecommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNoData() {
                // An empty result keeps the grid's earlier items and tells the user there is no
                // data.
                ptrClassicFrameLayout.refreshComplete();
                DebugLog.error("推荐数据获取成功 -----  数据为空");
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "抱歉，暂无数据！");
            }

            @Override
            public void onError(final Throwable throwable, final int errorCode) {
                // A failed request also ends the refresh, so the header never stays stuck in its
                // loading state.
                ptrClassicFrameLayout.refreshComplete();
                DebugLog.error("推荐数据获取失败-----  数据为空");
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "抱歉，斗图服务器异常！");
            }
        });
    }
}
