/*
 * Hosts two child pages in a ViewPager under two text tabs, with a uid taken from the fragment
 * arguments. The view is built once and cached in contentView. Later onCreateView calls return the
 * same view, and onDestroyView detaches it from its parent so it can be attached again. selectTab
 * is the single place that recolors both tabs and moves the pager. Tab clicks and page swipes both
 * call it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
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

public class AnchorVideoTabFragment extends BaseFragment implements View.OnClickListener{
    private RelativeLayout auditTabLayout;
    private RelativeLayout unauditedTabLayout;
    private TextView auditTab;
    private TextView unauditedTab;

    private ViewPager viewPager;
    private String uid;
    private View contentView;

    /**
     * Fixed two entries: index 0 holds the AnchorVideoAuditFragment and index 1 holds the
     * AnchorAuditVideoFragment; the tab indexes in selectTab and onClick match these slots.
     */
    private Fragment[] pages=new Fragment[2];

    @Override
    protected View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ns_anchorvideo_layout, null, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the child pages are built only on the first call. getArguments() must be
        // non-null then, because uid is read from it without a check.
        if(contentView==null){
            uid=getArguments().getString("uid");
            contentView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view keeps its old parent after the view is destroyed; Android refuses to add
        // a view that already has a parent, so it is removed here before reuse.
        ViewGroup viewGroup= (ViewGroup) contentView.getParent();
        if(viewGroup!=null){
            viewGroup.removeView(contentView);
        }
    }

    private void initViews(View view) {
        auditTabLayout= (RelativeLayout) view.findViewById(R.id.tab_audit_state_rl);
        unauditedTabLayout= (RelativeLayout) view.findViewById(R.id.tab_unaudited_state_rl);
        auditTab= (TextView) view.findViewById(R.id.tab_audit_state);
        unauditedTab= (TextView) view.findViewById(R.id.tab_unaudited_state);
        viewPager=(ViewPager)view.findViewById(R.id.voide_viewPager);

        auditTabLayout.setOnClickListener(this);
        unauditedTabLayout.setOnClickListener(this);
        auditTab.setOnClickListener(this);
        unauditedTab.setOnClickListener(this);

        AnchorVideoAuditFragment auditFragment=new AnchorVideoAuditFragment();
        Bundle bundle=new Bundle();
        // The first page gets the uid through its arguments Bundle, while the second gets it
        // through a setter.
        bundle.putString("uid",uid);
        auditFragment.setArguments(bundle);
        pages[0]=auditFragment;
        AnchorAuditVideoFragment unaudFragment=new AnchorAuditVideoFragment();
        unaudFragment.setUid(uid);
        pages[1]=unaudFragment;
        // Child pages are managed by the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),pages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colors in step when the user swipes instead of tapping.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectTab(0);
    }

    /**
     * The selected tab gets livehall_tab_text_unselected and the other gets
     * ns_live_hall_splite_line. Clicking tab 1 while on page 0 calls setCurrentItem(1), which
     * fires onPageSelected(1). That calls selectTab(1) again, and this setCurrentItem(1) no longer
     * changes the page, so the chain stops.
     */
    public void selectTab(int index) {
        auditTab.setTextColor(index == 0 ? getResources().getColor(R.color.livehall_tab_text_unselected) : getResources().getColor(R.color.ns_live_hall_splite_line));
        unauditedTab.setTextColor(index == 1 ? getResources().getColor(R.color.livehall_tab_text_unselected) : getResources().getColor(R.color.ns_live_hall_splite_line));
        viewPager.setCurrentItem(index);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each tab's container and its text map to the same index, so a tap on either part selects
        // the tab.
        switch (v.getId()){
            case R.id.tab_audit_state_rl:
            case R.id.tab_audit_state:
                selectTab(0);
                break;
            case R.id.tab_unaudited_state_rl:
            case R.id.tab_unaudited_state:
                selectTab(1);
                break;
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter mFilter) {

    }

    /**
     * Returning false together with the empty filter and receiver methods leaves this fragment
     * without broadcast handling.
     */
    @Override
    public boolean registerReceiver() {
        return false;
    }

    @Override
    public void onReceive(String what, int arg1, Bundle bundle) {

    }

    @Override
    public String getFragmentTag() {
        return "主播视频";
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;
        public TabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public int getCount() {
            // Counts the outer pages array rather than the fragments field; both refer to the same
            // two-element array passed in the constructor.
            return pages.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

    }
}
