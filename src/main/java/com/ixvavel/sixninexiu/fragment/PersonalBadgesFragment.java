/*
 * Shows the signed-in user's badges in a ViewPager of one or two badge-list child fragments, with
 * a tab row and underline kept in step with the pager. onCreate reads userType and a serialized
 * BadgesData from the fragment arguments. onCreateView builds the tabs, pager and children once,
 * and onViewCreated then hands the badge lists to the children. Anchors get two pages, anchor
 * badges then user badges, and a visible tab menu. Other users get one page with the menu hidden,
 * and fragments[0] shows their user badges. Tab clicks and page swipes both go through selectTab,
 * which updates the colors, currentTab, the indicator and the pager item.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class PersonalBadgesFragment extends BaseFragment implements OnClickListener {
    private String tag = "PersonalBadgesFragment";

    private ViewPager viewPager;

    /**
     * Indexed by pager position; the adapter's getItem returns these instances directly, so both
     * slots must be filled before the adapter is set.
     */
    private Fragment[] fragments = new Fragment[2];

    /**
     * Its length, 1 or 2, is the page count reported by the adapter, so normal users never reach
     * fragments[1].
     */
    private String[] tabTitles;

    private AnchorBadgesFragment anchorFragment;

    /**
     * Holds the same list type as anchorFragment and is used only as the second page for anchors.
     */
    private AnchorBadgesFragment userFragment;

    private RelativeLayout anchorTab, userTab;

    private LinearLayout menuLayout;

    private TextView anchorTabText, userTabText;

    private View anchorLine, userLine;

    private View rootView;

    /**
     * 当前是第几个TAB
     */
    private int currentTab;

    /**
     * Stays normal unless the arguments carry another value.
     */
    private int userType = USER_TYPE_NORMAL;

    private static final int USER_TYPE_NORMAL = 0;//普通用户
    private static final int USER_TYPE_ANCHOR = 1;//主播

    private BadgesData badgesData;//最新的徽章数据

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values come from the fragment's own arguments. If they are absent, userType stays
        // normal and badgesData stays null, which bindBadges turns into the error message.
        if (getActivity().getIntent() != null) {
            Bundle extras = getArguments();
            if (extras != null) {
                userType = extras.getInt("userType", USER_TYPE_NORMAL);
                badgesData = (BadgesData) extras.getSerializable("badgesData");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so the pager and children are built
        // only once per fragment instance; onDestroyView detaches it so it can be returned again
        // here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_badges_main, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so initViews has already created anchorFragment and
        // userFragment by the time bindBadges uses them.
        super.onViewCreated(view, savedInstanceState);
        // 显示徽章
        bindBadges(badgesData);
    }

    /**
     * UI初始化
     */
    private void initViews(View view) {
        // initTitleBar reads the rootView field rather than the parameter, so rootView must be
        // assigned before initViews runs.
        initTitleBar();
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_horizontal_menu);
        anchorTab = (RelativeLayout) view.findViewById(R.id.rl_anchor_badges);
        userTab = (RelativeLayout) view.findViewById(R.id.rl_user_badges);
        anchorTabText = (TextView) view.findViewById(R.id.tv_anchor_badges);
        userTabText = (TextView) view.findViewById(R.id.tv_user_badges);
        anchorLine = view.findViewById(R.id.anchor_badges_line);
        userLine = view.findViewById(R.id.user_badges_line);
        anchorTab.setOnClickListener(this);
        userTab.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.badges_viewPager);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A normal user has a single page, so page events never need to move the tabs.
                if (userType != USER_TYPE_ANCHOR) {
                    return;
                }
                // selectTab sets currentTab before calling setCurrentItem, so the callback that
                // this triggers sees a match and does not re-enter selectTab.
                if (currentTab != position) {
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Both slots are always filled. For normal users only fragments[0] is reachable, and it
        // shows the user badge list.
        // After recreation the pager reuses the child fragments it restored under its own tags,
        // so those instances are taken over instead of creating detached ones.
        Fragment restoredAnchor = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        // instanceof is false for a null lookup, so on first creation a new instance is made.
        anchorFragment = restoredAnchor instanceof AnchorBadgesFragment ? (AnchorBadgesFragment) restoredAnchor : new AnchorBadgesFragment();

        Fragment restoredUser = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        userFragment = restoredUser instanceof AnchorBadgesFragment ? (AnchorBadgesFragment) restoredUser : new AnchorBadgesFragment();

        fragments[0] = anchorFragment;

        fragments[1] = userFragment;

        if (userType == USER_TYPE_ANCHOR) {
            tabTitles = new String[]{"主播徽章", "用户徽章"};
        } else {
            tabTitles = new String[]{"用户徽章"};
            // Hiding the menu also makes the two tab click handlers unreachable for normal users.
            menuLayout.setVisibility(View.GONE);
        }
        // The adapter reads tabTitles and fragments, so it is set only after both are filled.
        viewPager.setAdapter(new BadgesPagerAdapter(getChildFragmentManager()));
        // Sets the initial tab state, including currentTab = 0, before any page event arrives.
        selectTab(0);
    }

    /**
     * 选择TAB
     *
     * @param position
     */
    public void selectTab(int position) {
        // The selected tab gets badges_tab_nomalcolor and the other tab gets the dialog title
        // color. For example, selectTab(1) turns the user text to the former and the anchor text
        // to the latter.
        anchorTabText.setTextColor(position == 0 ? getResources().getColor(R.color.badges_tab_nomalcolor) : getResources().getColor(R.color.update_dialog_title_textcolor));
        userTabText.setTextColor(position == 1 ? getResources().getColor(R.color.badges_tab_nomalcolor) : getResources().getColor(R.color.update_dialog_title_textcolor));
        currentTab = position;
        updateIndicator(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * 更新TAB下划线
     */
    @SuppressLint("NewApi")
    public void updateIndicator(int position) {

        // Positions other than 0 or 1 leave both underlines as they are.
        switch (position) {
            case 0:
                ViewGroup.LayoutParams layoutParams = anchorLine.getLayoutParams();
                // The underline is a quarter of the measured tab text width, truncated by integer
                // division, plus 2dp in pixels. For example, text measuring 203px gives 50px plus
                // the 2dp value.
                layoutParams.width = CommonUtils.measureTextWidth(anchorTabText, anchorTabText.getText().toString()) / 4 + CommonUtils.dpToPxChecked(getActivity(), 2);
                anchorLine.setVisibility(View.VISIBLE);
                anchorLine.setLayoutParams(layoutParams);
                // INVISIBLE rather than GONE keeps the hidden underline's space, so the tab row
                // does not shift when switching.
                userLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ViewGroup.LayoutParams params = userLine.getLayoutParams();
                params.width = CommonUtils.measureTextWidth(userTabText, userTabText.getText().toString()) / 4 + CommonUtils.dpToPxChecked(getActivity(), 2);
                userLine.setVisibility(View.VISIBLE);
                userLine.setLayoutParams(params);
                anchorLine.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void initTitleBar() {
        View titleLayout = rootView.findViewById(R.id.badges_title_layout);
        if (getActivity() != null) {
            titleLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_bg));
        }
        ImageView backImg = (ImageView) rootView.findViewById(R.id.left_btn);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Avoids calling finish again while the activity is already closing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
        TextView timeTxt = (TextView) rootView.findViewById(R.id.title);
        timeTxt.setVisibility(View.VISIBLE);
        timeTxt.setText(getActivity().getResources().getString(R.string.my_badges));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public class BadgesPagerAdapter extends FragmentPagerAdapter {


        public BadgesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The index always falls within tabTitles because getCount returns its length.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewGroup vp = (ViewGroup) container.getParent();
            if (vp != null) {
                vp.removeAllViews();
            }
            super.destroyItem(container, position, object);
        }
    }


    @Override
    public void onClick(View tabView) {
        // Each tab view id maps to its pager position, so a click moves both the indicator and the
        // pager.
        switch (tabView.getId()) {
            case R.id.rl_anchor_badges:
                selectTab(0);
                break;
            case R.id.rl_user_badges:
                selectTab(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached root from its old parent so the next onCreateView can return it again
        // without the view still being attached elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

    }


    /**
     * 显示徽章列表
     *
     * @param list 徽章列表
     * @param msg  错误信息
     */
    public void showBadges(List<TaskBadge> list, String msg) {
        // Anchors get the same list and message on both pages. Others get it only on the single
        // visible page.
        if (userType == USER_TYPE_ANCHOR) {
            anchorFragment.setBadges(list, msg);
            userFragment.setBadges(list, msg);
        } else {
            anchorFragment.setBadges(list, msg);
        }
    }

    /**
     * Null data shows the server-error text through showBadges. Anchors get anchor badges on page
     * 0 and user badges on page 1, while normal users get their user badges on page 0; the message
     * is empty in both non-null cases.
     */
    private void bindBadges(BadgesData badges) {
        if (badges == null) {
            showBadges(null, "服务端数据异常！");
        } else if (userType == USER_TYPE_ANCHOR) {
            anchorFragment.setBadges(badges.getAnchorBadgeList(), "");
            userFragment.setBadges(badges.getUserBadgeList(), "");
        } else {
            anchorFragment.setBadges(badges.getUserBadgeList(), "");
        }
    }


}
