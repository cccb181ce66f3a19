/*
 * Shows one short-video topic: a collapsing header with the topic's title and description, and a
 * two-tab pager of video lists for that topic. setupViews reads the topic id from the host
 * activity's "actid" extra. That id is passed to both page fragments, to the detail request, and
 * to the recorder when the user joins. onCreateView wires the views first and then starts
 * loadTopicDetail, whose callback fills the header, stores the share data in shareInfo and hides
 * the loading overlay. The share button reads shareInfo and opens a bottom dialog, and the chosen
 * target is sent to ShareHelper with shareListener reporting the outcome.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MicroVideoActivityBean;
import com.ixvavel.sixninexiu.activity.TXUGCVideoRecordActivity;
import com.ixvavel.sixninexiu.adapter.ShareItemAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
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
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The header, tabs and loading overlay come from the layout returned by inflate, and the two pages
 * are TopicVideoFragment instances held through the child fragment manager.
 */
public class TopicDetailFragment extends BaseFragment {

    private ImageView coverImage;
    private ImageView placeholderImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView parallaxImage;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ButtonBarLayout buttonBarLayout;
    private ImageView joinActivityButton;
    private TextView topicTitle;
    private TextView topicContent;

    private View loadingLayout;
    /**
     * Used when the host activity has no "actid" extra.
     */
    private int activityId = 666;

    /**
     * Tab labels read by the navigator adapter: getCount returns its size and getTitleView takes
     * the entry at the index, so its order must match the page order built in setupPager.
     */
    private List<String> titles;
    /**
     * Page fragments filled by setupPager and passed to TopicPagerAdapter; entry i here is page i
     * in the pager.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Titles that TopicPagerAdapter returns from getPageTitle by position, so it needs one entry
     * per page in fragments.
     */
    String[] tabNames = {"热门", "最新"};

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // setupViews must run before loadTopicDetail: it reads activityId from the intent, which
        // the request then sends, and it assigns loadingLayout and the text views that the request
        // callbacks write to.
        setupViews();
        loadTopicDetail();
        return rootView;
    }

    private void setupViews() {

        // The default activityId is kept when the fragment is not attached, the intent has no
        // extras, or the extras have no "actid" key.
        if (getActivity() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                activityId = bundle.getInt("actid", activityId);
            }
        }

        titles = new ArrayList<>();
        titles.add("热门");
        titles.add("最新");
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        loadingLayout = view.findViewById(R.id.loading_layout);

        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // The navigator asks this adapter for one title view per entry in titles and for a single
        // line indicator shared by all titles.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setPadding(75, 0, 75, 0);
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                simplePagerTitleView.setText(titles.get(index));
                // Tapping a title only moves the pager; the indicator follows through the
                // page-change listener registered below.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 50dp width set next rather than at the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Puts a 10dp gap between titles: a ColorDrawable with no color set draws nothing, so only
        // its intrinsic width has any effect.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 10);
            }
        });

        // The helper animates the indicator over 300 ms with an overshoot. It is driven only from
        // onPageSelected, so swipes and title taps both move it.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.f));
        helper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });

        titles = new ArrayList<>();
        titles.add("热门");
        titles.add("最新");
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        parallaxImage = (ImageView) view.findViewById(R.id.iv_parallax);
        buttonBarLayout = (ButtonBarLayout) view.findViewById(R.id.buttonBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        shareButton = (ImageView) view.findViewById(R.id.iv_share);
        joinActivityButton = (ImageView) view.findViewById(R.id.iv_join_activity);
        topicTitle = (TextView) view.findViewById(R.id.topic_title);
        topicContent = (TextView) view.findViewById(R.id.tv_topic_content);
        titleText = (TextView)view.findViewById(R.id.tv_title);

        joinActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not signed in gets the login dialog and stays on this screen; the
                // null check keeps the dialog from being shown when the fragment is detached.
                if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }

                // Hands the same topic id to the recorder and finishes this activity, so backing
                // out of the recorder does not return to this screen.
                if (getActivity() != null){
                    Intent intent = new Intent(getActivity(), TXUGCVideoRecordActivity.class);
                    intent.putExtra("actid",activityId);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareInfo stays null until loadTopicDetail receives data that carries share
                // info, so taps before then, or after a load without it, do nothing.
                if (shareInfo == null) {
                    return;
                }

                NativeVideo nativeVideo = new NativeVideo();
                nativeVideo.setTitle(shareInfo.getNickname()+"在星河发布了一个精彩短视频，快来围观吧！！!");
                // TextUtils.isEmpty is true for both null and "", and either case falls back to
                // the fixed caption.
                if(!TextUtils.isEmpty(shareInfo.getContent())){
                    nativeVideo.setContent(shareInfo.getContent());
                }else{
                    nativeVideo.setContent("精彩短视频，记录每一刻  你想看的，尽在星河直播!");
                }
                nativeVideo.setImage(shareInfo.getImage());
                nativeVideo.setUrl(shareInfo.getUrl());
                shareVideo(getActivity(), nativeVideo);
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and grows more negative as it
                // collapses, so translating by it moves the image up with the header.
                parallaxImage.setTranslationY(verticalOffset);

                // The collapsed state is found by exact equality with the scroll range. For
                // example, with a 200dp header on a 3x screen (600px) and a 168px toolbar, only an
                // offset of -432 shows the button bar and hides the description; every other
                // offset does the reverse.
                if (Math.abs(verticalOffset) == com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(200.f) - toolbar.getHeight()){
                    buttonBarLayout.setVisibility(View.VISIBLE);
                    topicContent.setVisibility(View.INVISIBLE);
                } else{
                    topicContent.setVisibility(View.VISIBLE);
                    buttonBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setupPager runs last because it passes activityId, which was read at the top of this
        // method, to both pages.
        this.setupPager();
    }

    private void setupPager() {

        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either video
        // list.
        viewPager.setOffscreenPageLimit(2);

        Fragment hotVideoFragment = new TopicVideoFragment();
        Bundle hotFragmentBundle = new Bundle();
        hotFragmentBundle.putInt("actid", activityId);
        // The two pages differ only in their "type" argument: 1 for the first tab and 2 for the
        // second.
        hotFragmentBundle.putInt("type", 1);
        hotVideoFragment.setArguments(hotFragmentBundle);

        Fragment newVideoFragment = new TopicVideoFragment();
        Bundle newFragmentBundle = new Bundle();
        newFragmentBundle.putInt("actid", activityId);
        newFragmentBundle.putInt("type", 2);
        newVideoFragment.setArguments(newFragmentBundle);

        // Clearing first keeps the list at exactly two pages even if setupPager runs more than
        // once.
        fragments.clear();
        fragments.add(hotVideoFragment);
        fragments.add(newVideoFragment);

        // The adapter uses the child fragment manager, so its page fragments belong to this
        // fragment.
        TopicPagerAdapter topicPagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(topicPagerAdapter);

    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // With no parent passed, the layout_ attributes on the root element of the XML are not
        // applied at inflate time.
        return inflater.inflate(R.layout.mv_topic_detail_layout, null, false);
    }

    /**
     * Serves pages from fragmentList by position and titles from the titles array.
     * FragmentPagerAdapter keeps each page it creates in the given fragment manager and reuses it
     * afterwards.
     */
    class TopicPagerAdapter extends FragmentPagerAdapter {
        public TopicPagerAdapter(FragmentManager fm) {
            this(fm, null, null);
        }

        public TopicPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
            super(fm);
            // A null list is replaced by an empty one, so after construction isEmpty is false and
            // getCount returns the list size.
            this.fragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
            this.titles = titles;
        }

        /**
         * The pager sees an added page only after notifyDataSetChanged is called on this adapter.
         */
        public void addFragment(Fragment fragment) {
            if (this.isEmpty()) {
                this.fragmentList = new ArrayList<>();
            }
            this.fragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return this.isEmpty() ? null : this.fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.isEmpty() ? 0 : this.fragmentList.size();
        }

        /**
         * True only when fragmentList is null, not when the list exists but has no items.
         */
        public boolean isEmpty() {
            return null == this.fragmentList;
        }

        protected List<Fragment> fragmentList;

        protected String[] titles;

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must have an entry at every position from 0 to getCount minus one.
            return titles[position];
        }


    }

    /**
     * Fetches the topic for activityId. The handler's onStart shows the loading overlay, and each
     * outcome decides whether this screen stays open.
     */
    private void loadTopicDetail() {
        NSHttpClient client = NSHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("actid", activityId);

        client.getRequest("https://api.livehub.example/dynamic/videoshort/getTopicAct", params, new BaseJsonHttpResponseHandler<MicroVideoActivityBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoActivityBean response) {
                // There are three outcomes. Code 200 with data binds the header and keeps the
                // share info. Code 200 with no data closes the screen with a toast. Any other
                // code, or a null parsed body, only shows a toast and leaves the screen open.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() == null) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载活动出错!请重试! ");
                        return;
                    }
                    bindTopicInfo(response.getData());
                    // When the data has no share info, any earlier shareInfo is left as it was.
                    if (response.getData().getShare() != null) {
                        shareInfo = response.getData().getShare();
                    }
                } else {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载活动出错!请退出重试! ");
                }

                loadingLayout.setVisibility(View.GONE);

            }

            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable,
                                      String rawJsonData,
                                      MicroVideoActivityBean errorResponse) {

                // A network or HTTP failure closes the screen, unlike a non-200 code in onSuccess,
                // which leaves it open.
                if (getActivity() != null) {
                    getActivity().finish();
                }

                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!请重试! ");
            }

            @Override
            protected MicroVideoActivityBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoActivityBean dataBean = null;
                try {
                    dataBean = gson.fromJson(rawJsonData, MicroVideoActivityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return dataBean;
            }
        });
    }

    private MicroVideoActivityBean.DataBean.ShareBean shareInfo;
    /**
     * Passed to every ShareHelper.share call: result, error and cancel each show a short toast,
     * and the start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ZalvoTiaApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ZalvoTiaApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ZalvoTiaApplication.appContext, " 分享取消", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Opens a bottom dialog that lists five share targets and forwards the chosen one to
     * ShareHelper as a numeric target code, together with the video built by the share button.
     */
    private void shareVideo(Activity activity, NativeVideo video) {
        // The order of these keys is the order of the grid: ShareItemAdapter receives this list,
        // and a click position indexes back into it.
        List<String> sList = new ArrayList<String>();//0,1,2,3,4
        sList.add("wx_frend");//微信好友0
        sList.add("wx_circle");//微信朋友圈1
        sList.add("qq_frend");//qq好友2
        sList.add("qq_zone");//qq空间3
        sList.add("wb");//微博4
        final ShareAlerDialog dialog = new ShareAlerDialog(activity,
                R.style.share_dialog);
        dialog.show();
        // Sized after show() to the full screen width and 190.5dp tall, then anchored to the
        // bottom with the animation style set below.
        dialog.getWindow().setLayout(ZalvoTiaApplication.getScreenWidth(activity),
                CommonUtils.dip2px(activity, 190.5f));
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.ns_share_dialog, null);
        win.setGravity(Gravity.BOTTOM);
        win.setContentView(layout);
        win.setWindowAnimations(R.style.bottomAnimation);
        GridView mGv_share = (GridView) layout.findViewById(R.id.gv_share);
        TextView mTv_cache = (TextView) layout.findViewById(R.id.tv_share_cache);
        mGv_share.setAdapter(new ShareItemAdapter(activity, sList));
        mGv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // Rapid repeat taps are ignored, so a single choice does not start two shares.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Maps the key to ShareHelper's code. For example, position 2 gives "qq_frend" and
                // then code 1, so the codes do not follow the list order.
                String key = sList.get(position);//选择
                if ("wx_frend".equals(key)) {
                    ShareHelper.share(activity, 2, video, shareListener);
                } else if ("wx_circle".equals(key)) {
                    ShareHelper.share(activity, 3, video, shareListener);
                } else if ("qq_frend".equals(key)) {
                    ShareHelper.share(activity, 1, video, shareListener);
                } else if ("qq_zone".equals(key)) {
                    ShareHelper.share(activity, 4, video, shareListener);
                } else if ("wb".equals(key)) {
                    ShareHelper.share(activity, 5, video, shareListener);
                }
            }
        });

        // The cancel text only dismisses the dialog and shares nothing.
        mTv_cache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Writes the topic title to both the header and the collapsed bar title, and the description
     * to the header text that the offset listener hides once the bar is collapsed.
     */
    private void bindTopicInfo(MicroVideoActivityBean.DataBean data) {

        topicTitle.setText(data.getActitle());
        topicContent.setText(data.getDesc());
        titleText.setText(data.getActitle());
    }
}
