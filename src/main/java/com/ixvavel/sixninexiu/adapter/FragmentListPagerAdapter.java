/*
 * Serves a caller-supplied list of fragments to a ViewPager. The page count is the list size, and
 * each page is the fragment at the same index. The list is held by reference, so later changes by
 * the caller show up in later calls.
 */
package com.ixvavel.sixninexiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = null;


    public FragmentListPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws if position is outside the list. The pager asks only for indexes below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        super.destroyItem(container, position, object);
    }
}
