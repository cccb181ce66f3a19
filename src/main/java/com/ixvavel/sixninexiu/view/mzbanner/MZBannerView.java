/*
 * A ViewPager and a CirclePageIndicator are stacked in the frame. setPages gives the pager an
 * adapter whose pages each come from a fresh holder, then binds the indicator to the pager.
 * turnPage advances the pager and reposts itself, and the attach and detach callbacks start and
 * stop that loop, so it runs only while the view is in a window.
 */
package com.ixvavel.sixninexiu.view.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerHolder;
import com.ixvavel.sixninexiu.view.mzbanner.holder.HolderCreator;

import java.util.List;

/**
 * A banner of pages made by the holders, turned to the next page every three seconds while the
 * banner is on screen, with dots for the pages unless hidden.
 */
public class MZBannerView extends FrameLayout {

    private static final long INTERVAL = 3000;
    private final ViewPager viewPager;
    private final CirclePageIndicator indicator;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page back to page 0. With no adapter or only one page nothing
            // moves, but the runnable still reposts, so turning begins once pages are set.
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CirclePageIndicator(context);
        // Added after the pager so that the FrameLayout draws the dots over the pages, along the
        // bottom with an 8dp margin (16px at density 2).
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T> void setPages(final List<T> data, final HolderCreator creator) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list counts as no pages, so instantiateItem is never asked for one.
                return data == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so the match is by
                // identity.
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                // Each instantiation makes a new holder, so a page that is destroyed and later
                // shown again is built and bound afresh.
                BannerHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turnPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
