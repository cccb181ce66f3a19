/*
 * Shows a two-page ViewPager under a fixed title, with a back button that finishes the host
 * activity and two tab headers above the pages. Page 0 is a ManagerRoomFragment and page 1 is a
 * ManagerListFragment, held by the child fragment manager through GuardPagerAdapter. Tab clicks
 * and page swipes both go through selectTab, which recolours the two labels, moves the underline
 * indicator and sets the pager page, so the three stay in step. The view is built once and the
 * same view is returned on later onCreateView calls.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的守护和管理员 tab切换管理页面
 */
public class GuardManageFragment extends BroadcastFragment {
    /**
     * Kept after the first inflate, so widgets, listeners and page fragments are only set up on
     * the first onCreateView.
     */
    private View rootView;
    private RelativeLayout myGuardTab;
    private TextView guardMeText;
    private RelativeLayout guardMeTab;
    private TextView myGuardText;
    private TextView titleText;
    private RippleImageButton backButton;
    private ViewPager viewPager;
    private List<Fragment> pageFragments;

    private GuardMeFragment liveRoomListFragment;
    private GuardMeFragment2 guardMeFragment;

    private ManagerListFragment managerFragment;
    private ManagerRoomFragment managedRoomFragment;
    /**
     * Last index passed to selectTab.
     */
    private int currentTab;
    private boolean useAltLabels = false;

    private View myGuardLine;
    private View guardMeLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myguard_layout, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        guardMeText = (TextView) rootView.findViewById(R.id.tv_guard_me);
        myGuardText = (TextView) rootView.findViewById(R.id.tv_my_guard);
        // The label text is replaced before selectTab(0) runs at the end of this method, so the
        // indicator width is measured from the new text.
        if (useAltLabels) {
            myGuardText.setText("我管理的直播间");
            guardMeText.setText("我的管理员");
        }
        // Fields and ids are crossed here: myGuardLine binds guard_me_line, guardMeLine binds
        // my_guard_line, and the two tab layouts below are paired the same way; the click handlers
        // and updateTabIndicator depend on this pairing.
        myGuardLine = rootView.findViewById(R.id.guard_me_line);
        guardMeLine = rootView.findViewById(R.id.my_guard_line);
        myGuardTab = ((RelativeLayout) rootView.findViewById(R.id.rl_guard_me));
        guardMeTab = ((RelativeLayout) rootView.findViewById(R.id.rl_my_guard));
        viewPager = ((ViewPager) rootView.findViewById(R.id.content_viewpager));

        backButton = ((RippleImageButton) rootView.findViewById(R.id.left_btn));
        titleText = ((TextView) rootView.findViewById(R.id.title));
        titleText.setText("管理");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        // guardMeTab is the rl_my_guard layout and leads to page 0, whose highlighted label is
        // myGuardText.
        guardMeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        // myGuardTab is the rl_guard_me layout and leads to page 1.
        myGuardTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        pageFragments = new ArrayList<>();
        managerFragment = new ManagerListFragment();
        managedRoomFragment = new ManagerRoomFragment();
        guardMeFragment = new GuardMeFragment2();
        liveRoomListFragment = new GuardMeFragment();
        // Page order follows insertion: index 0 is the ManagerRoomFragment and index 1 is the
        // ManagerListFragment, matching the indices selectTab uses.
        pageFragments.add(managedRoomFragment);
        pageFragments.add(managerFragment);
        // The child manager holds the pages, so they go with this fragment and its view.
        viewPager.setAdapter(new GuardPagerAdapter(getChildFragmentManager(), pageFragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping also goes through selectTab, so the labels and indicator follow the
                // page.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called only after every view is bound and the adapter is set, because selectTab touches
        // both labels, both indicator lines and the pager.
        selectTab(0);
    }


    /**
     * Serves pages directly from the given list: getCount is the list size (two here) and getItem
     * returns the stored instance for a position instead of building a new one.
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

    /**
     * Index 0 highlights myGuardText and index 1 highlights guardMeText with
     * public_selece_textcolor; the other label gets live_tab_title_normal. Any other index greys
     * both labels, leaves the indicator unchanged and is still passed to the pager.
     */
    public void selectTab(int index) {
        myGuardText.setTextColor(index == 0 ? getResources().getColor(
                R.color.public_selece_textcolor)
                : getResources().getColor(R.color.live_tab_title_normal));
        guardMeText.setTextColor(index == 1 ? getResources().getColor(
                R.color.public_selece_textcolor)
                : getResources().getColor(R.color.live_tab_title_normal));

        currentTab = index;
        updateTabIndicator(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * Shows one underline, hides the other, and sizes the visible one to its label. The width is
     * the measured label text plus what dpToPxChecked returns for 8.0F; a label measuring 60 px
     * with that call returning 16 gives a 76 px line. INVISIBLE rather than GONE keeps the hidden
     * line's space in the layout.
     */
    @SuppressLint("NewApi")
    public void updateTabIndicator(int index) {
        ViewGroup.LayoutParams params;
        switch (index) {
            case 0:
                params = guardMeLine.getLayoutParams();
                params.width = CommonUtils.measureTextWidth(myGuardText, myGuardText.getText().toString()) + CommonUtils.dpToPxChecked(getActivity(), 8.0F);
                guardMeLine.setVisibility(View.VISIBLE);
                myGuardLine.setVisibility(View.INVISIBLE);
                guardMeLine.setLayoutParams(params);
                break;
            case 1:
                params = myGuardLine.getLayoutParams();
                params.width = CommonUtils.measureTextWidth(guardMeText, guardMeText.getText().toString()) + CommonUtils.dpToPxChecked(getActivity(), 8.0F);
                guardMeLine.setVisibility(View.INVISIBLE);
                myGuardLine.setVisibility(View.VISIBLE);
                myGuardLine.setLayoutParams(params);
                break;
            default:
                break;
        }
    }



}
