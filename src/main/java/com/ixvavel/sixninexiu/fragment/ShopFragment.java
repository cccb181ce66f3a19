/*
 * Builds a five-page shop pager with a tab row kept in step both ways: tapping a tab moves the
 * pager, and each page selection marks its tab. The order of the fragment list must match TAB_IDS,
 * since tab i jumps to page i. Every page is given this fragment's arguments.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城: pages VIP, 守护, 座驾, 道具, 靓号. "toPage" in the arguments picks the first page shown;
 * the arguments (the host chosen for a guard, ...) are handed on to every page.
 */
public class ShopFragment extends BaseFragment {

    /**
     * Tab view ids in page order; index i selects page i.
     */
    private static final int[] TAB_IDS = {R.id.tv_shop_vip, R.id.tv_shop_guard, R.id.tv_shop_car,
            R.id.tv_shop_prop, R.id.tv_shop_account};

    private ViewPager viewPager;
    private List<TextView> tabs = new ArrayList<TextView>();

    @Override
    protected View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.shop_fragment_layout, null);
        ((TextView) view.findViewById(R.id.title)).setText("商城");

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new ShopVipFragment());
        fragments.add(new NobelShopFragment());
        fragments.add(new ShopCarFragment());
        fragments.add(new ShopPropFragment());
        fragments.add(new ShopSuperAccountFragment());
        for (Fragment fragment : fragments) {
            fragment.setArguments(getArguments());
        }

        viewPager = (ViewPager) view.findViewById(R.id.shop_viewpager);
        // The limit equals the page count, so pages stay alive once created instead of being
        // destroyed when they go off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int page = i;
            TextView tab = (TextView) view.findViewById(TAB_IDS[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            tabs.add(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // Missing arguments or no "toPage" open the first page. selectTab is also called directly
        // because setting the page already shown, such as 0, does not fire onPageSelected.
        int page = getArguments() != null ? getArguments().getInt("toPage", 0) : 0;
        viewPager.setCurrentItem(page);
        selectTab(page);
        return view;
    }

    private void selectTab(int position) {
        // Exactly the tab at position is marked selected and every other tab is cleared.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    @Override
    public String getFragmentTag() {
        return "商城";
    }
}
