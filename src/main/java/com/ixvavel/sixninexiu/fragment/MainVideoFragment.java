/*
 * Hosts three tabbed child fragments (recommend, follow, topic) under one title bar, with an
 * animated indicator line below the tabs and a button that starts video recording. The view and
 * child fragments are built once, on the first onCreateView, and then switchTab hides all three
 * children and shows only the chosen one. Tab taps go through onClick, which switches the tab and
 * posts a "mv_tab_change" message. animateIndicator slides the line and commits the static
 * selectedIndex, which other code reads through isRecommendSelected. The static fields currentTab
 * and selectedIndex are shared across instances and are reset on view creation and in onDestroy.
 */
package com.ixvavel.sixninexiu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.login.LoginActivity;

public class MainVideoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAB_RECOMMEND = "推荐";
    private static final String TAB_TOPIC = "话题";
    private static final String TAB_FOLLOW = "关注";

    View rootView = null;
    /**
     * Direction of the current indicator move, recomputed on every animateIndicator call that gets
     * past its early return.
     */
    boolean movingLeft = false;
    /**
     * Static, so it outlives this instance and is read by isRecommendSelected() without a fragment
     * reference; it is reset when a new view is created and otherwise updated when an indicator
     * animation ends.
     */
    private static int selectedIndex = 0;

    TextView recommendTab;
    TextView topicTab;
    TextView followTab;
    View indicatorLine;

    private Fragment recommendFragment;
    private Fragment topicFragment;
    private Fragment followFragment;

    private static String currentTab = null;
    /**
     * Keeps the last started animator so the next call can end it before measuring a new move.
     */
    private ValueAnimator indicatorAnimator;

    @Override
    public String getFragmentTag() {
        return "视频";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is cached, so static state is reset and children are added only on the first
        // call; later calls return the same view.
        if (rootView == null) {
            currentTab = null;
            selectedIndex = 0;
            rootView = inflater.inflate(R.layout.mv_home_layout, null);
            initViews(rootView);
            initFragments();
        }
        return rootView;
    }

    private void initViews(View view) {
        StatusBarHelper.fitTitleBar(getActivity(), view.findViewById(R.id.rl_title));
        StatusBarHelper.applyStatusBarStyle(getActivity());
        recommendTab = (TextView) view.findViewById(R.id.tv_tt_recommend);
        topicTab = (TextView) view.findViewById(R.id.tv_tt_topic);
        followTab = (TextView) view.findViewById(R.id.tv_tt_fllow);
        indicatorLine = view.findViewById(R.id.vv_indicator_line);
        recommendTab.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
        view.findViewById(R.id.bt_micro_video).setOnClickListener(this);
    }


    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Children restored after recreation are reused instead of being added again.
        recommendFragment = fragmentManager.findFragmentByTag(TAB_RECOMMEND);
        topicFragment = fragmentManager.findFragmentByTag(TAB_TOPIC);
        followFragment = fragmentManager.findFragmentByTag(TAB_FOLLOW);

        // Children are added in the order recommend, follow, topic, all into the same container,
        // and are then hidden or shown rather than replaced.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (recommendFragment == null) {
            recommendFragment = new RecommendVideoFragment();
            transaction.add(R.id.fl_content, recommendFragment, TAB_RECOMMEND);
        }
        if (followFragment == null) {
            followFragment = new MicroVideoFollowFragment();
            transaction.add(R.id.fl_content, followFragment, TAB_FOLLOW);
        }
        if (topicFragment == null) {
            topicFragment = new TopicListFragment();
            transaction.add(R.id.fl_content, topicFragment, TAB_TOPIC);
        }
        transaction.commitAllowingStateLoss();

        // currentTab is null at this point, so this call always passes switchTab's equality check
        // and leaves only recommend visible.
        switchTab(TAB_RECOMMEND);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void switchTab(String tab) {
        // TextUtils.equals accepts a null currentTab, which is its value after view creation or
        // onDestroy.
        if (!TextUtils.equals(tab, currentTab)) {
            recommendTab.setSelected(tab.equals(TAB_RECOMMEND));
            followTab.setSelected(tab.equals(TAB_FOLLOW));
            topicTab.setSelected(tab.equals(TAB_TOPIC));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Defaults to recommend, so a tab string matching no case still shows a valid child.
            Fragment fragment = recommendFragment;
            switch (tab) {
                case TAB_FOLLOW:
                    fragment = followFragment;
                    animateIndicator(1);
                    break;
                case TAB_RECOMMEND:
                    fragment = recommendFragment;
                    animateIndicator(0);
                    break;
                case TAB_TOPIC:
                    fragment = topicFragment;
                    animateIndicator(2);
                    break;
            }
            // All three are hidden before the chosen one is shown, so exactly one child is visible
            // whatever was shown before.
            transaction.hide(recommendFragment);
            transaction.hide(followFragment);
            transaction.hide(topicFragment);
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle's "sl_recommend" is true only for the recommend tab; the message is posted on
        // every tab tap, even when that tab is already current.
        Bundle data = new Bundle();
        switch (v.getId()) {
            case R.id.tv_tt_recommend:
                data.putBoolean("sl_recommend", true);
                switchTab(TAB_RECOMMEND);
                MessageBus.getInstance().post("mv_tab_change", data);
                break;
            case R.id.tv_tt_topic:
                data.putBoolean("sl_recommend", false);
                switchTab(TAB_TOPIC);
                MessageBus.getInstance().post("mv_tab_change", data);
                break;
            case R.id.tv_tt_fllow:
                data.putBoolean("sl_recommend", false);
                switchTab(TAB_FOLLOW);
                MessageBus.getInstance().post("mv_tab_change", data);
                break;
            case R.id.bt_micro_video:
                openMicroVideo();
                break;
        }

    }

    /**
     * Reflects selectedIndex, which changes only when the indicator animation ends, so during a
     * 150 ms move this still reports the previous tab.
     */
    public static boolean isRecommendSelected() {
        DebugLog.error("isSelectRecommend  = " + selectedIndex);
        return selectedIndex==0;
    }

    /**
     * @param index 指示线要移动到的位置（0 推荐，1 关注，2 话题）
     */
    public void animateIndicator(final int index) {
        // Ending a running animator fires its onAnimationEnd, which commits its target index
        // before the comparison below.
        if (indicatorAnimator != null) indicatorAnimator.end();
        if (selectedIndex == index || getContext() == null) return;
        if ((selectedIndex - index) > 0) {
            movingLeft = true;
        } else {
            movingLeft = false;
        }
        LinearLayout.LayoutParams layoutIndictorParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        // Example: selectedIndex 0 and index 2 give movingLeft false and offset 2, so leftMargin
        // animates from startX to startX + 2 × dip2px(59.5) over 300 ms.
        final int offset = Math.abs(selectedIndex - index);
        final int unitWidth = UIUtil.dip2px(getContext(), 59.5);
        // Starts from the current leftMargin; a running move is finished first, so this is the
        // position of the committed index.
        int startX = layoutIndictorParams.leftMargin;
        ValueAnimator animate;
        if (movingLeft) {
            animate = ValueAnimator.ofInt(startX, (startX - offset * unitWidth));
        } else {
            animate = ValueAnimator.ofInt(startX, (startX + offset * unitWidth));
        }
        // Duration grows with the number of slots moved, 150 ms per slot.
        animate.setDuration(150L * offset);
        animate.removeAllUpdateListeners();
        animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currX = (Integer) animation.getAnimatedValue();
                // Each frame rewrites leftMargin and reapplies the params so the layout is redone
                // at the new position.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
                layoutParams.leftMargin = currX;
                indicatorLine.setLayoutParams(layoutParams);
            }
        });
        animate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The index is committed only on end; a new tap during the animation finishes
                // this move first, so its offset is measured from this index.
                selectedIndex = index;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        indicatorAnimator = animate;
        animate.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.error("---onDestroyView--");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.error("---onDestroy--");
        // Clearing the static tab lets the next instance's first switchTab go through.
        currentTab = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void openMicroVideo() {
        // Returns early when isFastClick600 reports true, before any login check or launch.
        if (CommonUtils.isFastClick600()) return;
        // With no current user, the login screen opens instead and no recording starts.
        if (ZalvoTiaApplication.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        CommonUtils.startVideoRecord(getActivity());
        StatisticsUtil.onEventAndTrack("930009");
    }
}
