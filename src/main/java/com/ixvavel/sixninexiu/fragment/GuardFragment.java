/*
 * Builds a two-page ViewPager under a title bar with a back button and a help button. The pages
 * and tab labels depend on whether the current user's getIs_anchor() returns 1. Tapping a tab
 * header, swiping the pager and the initial setup all go through selectTab. selectTab recolors the
 * two labels, moves the indicator line and sets the pager item. Position 0 always belongs to
 * myGuardTab and myGuardLine, and position 1 to guardMeTab and guardMeLine, whatever the fragment
 * fields are called.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class GuardFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the views, listeners and pager adapter are built once per
     * fragment instance.
     */
    private View contentView;
    private TextView titleView;
    private TextView guardMeTab;
    private TextView myGuardTab;
    private View guardMeLine;
    private View myGuardLine;
    private ViewPager viewPager;
    private int currentTab;
    private List<Fragment> fragmentList;
    /**
     * Only one pair of these four fields is set, chosen by the anchor check in initViews. The
     * other pair stays null.
     */
    private ManagerListFragment guardMeFragment;
    private GuardMeFragment adminListFragment;
    private ManagerRoomFragment myGuardFragment;
    private GuardMeFragment2 managedRoomFragment;
    private RelativeLayout guardMeTabLayout;
    private RelativeLayout myGuardTabLayout;
    private RippleImageButton backButton;
    private ImageView helpButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is created again, the view already built is returned unchanged and
        // initViews is skipped.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.myguard_layout, container, false);
            initViews(contentView);
        }

        return contentView;
    }

    private void initViews(View view) {
        guardMeTab = (TextView) view.findViewById(R.id.tv_guard_me);
        myGuardTab = (TextView) view.findViewById(R.id.tv_my_guard);
        guardMeLine = view.findViewById(R.id.guard_me_line);
        myGuardLine = view.findViewById(R.id.my_guard_line);
        guardMeTabLayout = (RelativeLayout) view.findViewById(R.id.rl_guard_me);
        myGuardTabLayout = (RelativeLayout) view.findViewById(R.id.rl_my_guard);
        viewPager = (ViewPager) view.findViewById(R.id.content_viewpager);
        backButton = (RippleImageButton) view.findViewById(R.id.left_btn);
        helpButton = (ImageView) view.findViewById(R.id.iv_right);
        helpButton.setImageResource(R.drawable.mblive_lovefans_help_new);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns when the fragment is detached or when CommonUtils.isFastClick600 reports
                // a rapid repeat tap. Otherwise it opens AdvertiseActivity with the help URL, the
                // titles and noShare set.
                if (getActivity() == null) return;
                if (CommonUtils.isFastClick600())
                    return;
                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                intent.putExtra("url", "https://www.showapp.example/mobileapp/mobile_member");
                intent.putExtra("title", "管理员");
                intent.putExtra("advertiseMentTitle", "管理员");
                intent.putExtra("noShare", true);
                startActivity(intent);
            }
        });
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("管理与守护");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().finish();
            }
        });
        // The my-guard header selects position 0 and the guard-me header selects position 1. This
        // matches the label and line each header owns in selectTab.
        myGuardTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        guardMeTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        fragmentList = new ArrayList<Fragment>();

        // Needs ZalvoTiaApplication.currentUser set before this view is built. Anchors get
        // ManagerListFragment at 0 and GuardMeFragment at 1. Others get ManagerRoomFragment at 0
        // and GuardMeFragment2 at 1.
        if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {
            adminListFragment = new GuardMeFragment();
            guardMeFragment = new ManagerListFragment();
            fragmentList.add(guardMeFragment);
            fragmentList.add(adminListFragment);
            guardMeTab.setText("守护我的");
            myGuardTab.setText("我的管理员");
        } else {
            managedRoomFragment = new GuardMeFragment2();
            myGuardFragment = new ManagerRoomFragment();
            guardMeTab.setText("我的守护");
            myGuardTab.setText("我管理的直播间");
            fragmentList.add(myGuardFragment);
            fragmentList.add(managedRoomFragment);
        }


        // The pages are nested in this fragment, so they are handled by the child fragment
        // manager. The adapter hands out the instances built above.
        viewPager.setAdapter(new GuardPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Swiping lands here. selectTab then calls setCurrentItem with the page already shown,
            // which ViewPager does not report as a new selection, so the two do not loop.
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Starts on page 0 with its label and line highlighted.
        selectTab(0);
    }


    /**
     * 选择切换tab
     */
    public void selectTab(int position) {
        // Only positions 0 and 1 highlight a label. Any other position leaves both labels in the
        // plain color.
        myGuardTab.setTextColor(position == 0 ? getResources().getColor(R.color.hall_tab_selece_textcolor) :
                getResources().getColor(R.color.livehall_mainpage_title_color));
        guardMeTab.setTextColor(position == 1 ? getResources().getColor(R.color.hall_tab_selece_textcolor) :
                getResources().getColor(R.color.livehall_mainpage_title_color));
        currentTab = position;
        updateTabIndicator(position);
        viewPager.setCurrentItem(position);
    }


    /**
     * 更新顶部指示条
     */
    @SuppressLint("NewApi")
    public void updateTabIndicator(int position) {
        // Positions other than 0 and 1 leave both lines as they were.
        switch (position) {
            case 0:
                myGuardLine.setVisibility(View.VISIBLE);
                guardMeLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                myGuardLine.setVisibility(View.INVISIBLE);
                guardMeLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Serves the list passed to its constructor and holds it by reference, so getCount follows
     * that list's size.
     */
    public class GuardPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public GuardPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
