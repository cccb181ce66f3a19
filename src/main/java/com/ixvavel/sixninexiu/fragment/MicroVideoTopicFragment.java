/*
 * Shows one topic (activity) page: a banner, a title and a description fetched by topic id, plus
 * two tabbed lists of that topic's videos and a button that starts recording for the topic.
 * initViews runs first. It reads "actid" from the host activity's intent, falling back to 666, and
 * builds both tabs as TopicVideoFragment pages, passing the id and a type of 1 or 2 under the
 * child fragment manager. loadActivityInfo then requests the topic details and fills the header
 * views. A network failure, or a 200 response with no data, finishes the host activity. Tab
 * switching is mirrored by a MagicIndicator navigator and a TabLayout, both bound to the same
 * ViewPager.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MicroVideoActivityBean;
import com.ixvavel.sixninexiu.activity.TXUGCVideoRecordActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 微视频-话题Fragement
 */
public class MicroVideoTopicFragment extends BaseFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later onCreateView calls, so the topic request is
        // only sent the first time.
        if (rootView == null) {
            // No parent is given and attachToRoot is false, so the returned view is not yet
            // attached anywhere.
            rootView = inflater.inflate(R.layout.fragment_micro_video_activity_layout, null, false);
            // Every loading, empty-URI and failure state shows the same placeholder drawable.
            // RGB_565 drops the alpha channel and uses 2 bytes per pixel, half the size of
            // ARGB_8888 for the banner.
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.anthor_moren)
                    .showImageForEmptyUri(R.drawable.anthor_moren)
                    .showImageOnFail(R.drawable.anthor_moren)
                    .showImageOnLoading(R.drawable.anthor_moren)
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // Order matters: initViews sets actId and the header views that the request and
            // bindActivityData use.
            initViews();
            loadActivityInfo();
        }
        return rootView;
    }

    /**
     * 加载话题信息
     */
    private void loadActivityInfo() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("actid", actId);

        client.getRequest("https://api.videoapp.example/dynamic/videoshort/getTopicAct", params, new BaseJsonHttpResponseHandler<MicroVideoActivityBean>() {
            @Override
            protected MicroVideoActivityBean parseResponse(String response, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoActivityBean attentionBean = null;
                try {
                    attentionBean = gson.fromJson(response, MicroVideoActivityBean.class);
                } catch (JsonSyntaxException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return attentionBean;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, MicroVideoActivityBean bean) {
                // Three outcomes. A 200 response with data fills the header. A 200 response with
                // null data finishes the host activity. Any other code or an unparsed (null) bean
                // only shows a toast and leaves the page open.
                if (bean != null && bean.getCode() == 200) {
                    if (bean.getData() == null) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        // The application context is used, so the toast does not depend on the
                        // activity that was just finished.
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载活动出错!请重试! ");
                        return;
                    }
                    bindActivityData(bean.getData());

                } else {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载活动出错!请退出重试! ");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, MicroVideoActivityBean bean) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!请重试! ");
            }
        });
    }

    /**
     * 显示活动数据
     */
    private void bindActivityData(MicroVideoActivityBean.DataBean data) {
        // Loaded with displayOptions, so the placeholder shows while loading or on failure.
        ZalvoTiaApplication.displayImageWithOptions(backdropView, data.getBannerurl(), displayOptions);
        titleView.setText(data.getActitle());
        // The title is set but hidden; it is shown in the toolbar title instead.
        titleView.setVisibility(View.GONE);
        contentView.setText(data.getDesc());
        toolbarTitleView.setText(data.getActitle());
    }


    /**
     * Serves a fixed list of page fragments, each paired by index with a title.
     */
    class TopicPagerAdapter extends FragmentPagerAdapter {
        protected List<Fragment> fragments;
        protected String[] titles;

        public TopicPagerAdapter(FragmentManager fm) {
            this(fm, null, null);
        }

        public TopicPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            this.fragments = (fragments == null ? new ArrayList<Fragment>() : fragments);
            this.titles = titles;
        }


        public void addFragment(Fragment fragment) {
            if (isFragmentsNull()) fragments = new ArrayList<>();
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return (isFragmentsNull() ? null : fragments.get(position));
        }

        @Override
        public int getCount() {
            return (isFragmentsNull() ? 0 : fragments.size());
        }

        public boolean isFragmentsNull() {
            return fragments == null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Precondition: titles is non-null and has at least getCount entries. initViewPager
            // passes tabTitles, which has one entry per page.
            return titles[position];
        }

    }

    /**
     * Returns null; this fragment builds its view in onCreateView.
     */
    @Override
    protected View inflate(LayoutInflater inflater) {
        return null;
    }

    private ImageView backdropView;
    private TextView titleView, toolbarTitleView, contentView;

    private void initViews() {
        if (getActivity() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                // Passing the current actId as the default keeps 666 when the intent has no
                // "actid" extra.
                actId = extras.getInt("actid", actId);
            }
        }
        tabTitleList = new ArrayList<>();
        tabTitleList.add("热门");
        tabTitleList.add("最新");
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count comes from tabTitleList, which initViews fills with the two titles
                // before the navigator is created.
                return tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(16);
                // Horizontal padding of 75 pixels on each side, not dp.
                simplePagerTitleView.setPadding(75, 0, 75, 0);
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                simplePagerTitleView.setText(tabTitleList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting the page also fires onPageSelected below, which moves the
                        // indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With MODE_EXACTLY the underline uses the fixed 50 dp width set below rather than
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set is transparent, so the divider only adds 10 dp of
        // space between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 10);
            }
        });

        // Animates the MagicIndicator between tabs: 300 ms, with an overshoot tension of 2.0.
        final FragmentContainerHelper indicatorHelper = new FragmentContainerHelper(magicIndicator);

        indicatorHelper.setInterpolator(new OvershootInterpolator(2.0f));

        indicatorHelper.setDuration(300);

        // Forwards each pager change to the helper so the indicator follows swipes as well as
        // title clicks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicatorHelper.handlePageSelected(position);
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Must run after actId is read above, because the id is copied into each page's arguments.
        initViewPager();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        startLiveTv = (TextView) rootView.findViewById(R.id.tv_start_live);
        startLiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null currentUser means no one is logged in, so a login prompt is shown and
                // recording is not started.
                if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.showLoginTip(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), TXUGCVideoRecordActivity.class);
                    intent.putExtra("actid", actId);
                    getActivity().startActivity(intent);
                    // The host activity closes once recording opens, so backing out of recording
                    // does not return to this page.
                    getActivity().finish();
                }
            }
        });
        backBtn = (ImageView) rootView.findViewById(R.id.anchor_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        backdropView = (ImageView) rootView.findViewById(R.id.main_backdrop);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        toolbarTitleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来
    }

    private List<String> tabTitleList;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView startLiveTv;
    private ImageView backBtn;
    private DisplayImageOptions displayOptions;

    private void initViewPager() {
        // With only two pages, a limit of 2 keeps both pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        Fragment fragment1 = new TopicVideoFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("actid", actId);
        // Type 1 goes to the first tab and type 2 to the second, matching the order of tabTitles.
        bundle1.putInt("type", 1);
        fragment1.setArguments(bundle1);

        Fragment fragment2 = new TopicVideoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("actid", actId);
        bundle2.putInt("type", 2);
        fragment2.setArguments(bundle2);
        // Clearing first keeps the list at exactly two pages if this runs again.
        fragments.clear();
        fragments.add(fragment1);
        fragments.add(fragment2);
        // This uses the child fragment manager, so the pages are attached to this fragment.
        TopicPagerAdapter adapter = new TopicPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
    }

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * TabLayout takes its labels from these titles through getPageTitle, while the MagicIndicator
     * uses tabTitleList. The two lists must stay in the same order.
     */
    String[] tabTitles = {"热门", "最新"};
    private int startPage = 1, defaultPage = 1;
    //活动ID
    private int actId = 666;
}
