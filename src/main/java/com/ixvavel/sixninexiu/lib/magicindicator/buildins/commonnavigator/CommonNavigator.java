/*
 * Rebuilds its whole view tree in onAttachToMagicIndicator: a content frame holding the title row
 * and the adapter's indicator, wrapped in a horizontal scroller unless adjust mode is on. Scroll
 * and selection events drive each title through the IPagerTitleView enter, leave, select and
 * deselect calls, and are passed on to the indicator. setAdjustMode only takes effect at the next
 * rebuild, which setAdapter triggers once the navigator has a parent. Titles from the adapter are
 * cast both to View and to IPagerTitleView, so they must be both.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from the adapter with the adapter's indicator drawn over them. In adjust mode
 * the titles share the width equally; otherwise the row scrolls horizontally.
 */
public class CommonNavigator extends FrameLayout {

    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private HorizontalScrollView scrollView;
    private IPagerIndicator indicator;
    private final List<View> titleViews = new ArrayList<>();
    /**
     * Kept across rebuilds and clamped into the new title count.
     */
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        // Before it has a parent, the build is left to MagicIndicator.setNavigator.
        if (getParent() != null) {
            onAttachToMagicIndicator();
        }
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onAttachToMagicIndicator() {
        // Each rebuild starts from empty, dropping the old views and the title list.
        removeAllViews();
        titleViews.clear();
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // The content wraps its width inside the scroller, so a row wider than the screen can
            // scroll.
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // Adjust mode shares the width by equal weight; otherwise each title keeps its own
            // width.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        // An indicator that is not a View is stored but is neither added nor given positions.
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Receives the title views so it can read their bounds.
            indicator.onPositionDataProvide(titleViews);
        }
        // Reapplies the previous selection, clamped: with 5 titles and selectedIndex 7 it selects
        // 4; with no titles it passes 0 and onPageSelected returns early.
        onPageSelected(Math.min(selectedIndex, Math.max(0, titleViews.size() - 1)));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        // Positions outside the titles are dropped, including any that arrive before a build.
        if (position < 0 || position >= count) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Mid-scroll the current title leaves and the next one enters by the same fraction:
        // position 1 at offset 0.3 has title 1 leaving and title 2 entering at 0.3.
        if (position + 1 < count && positionOffset > 0) {
            ((IPagerTitleView) titleViews.get(position)).onLeave(position, count, positionOffset, true);
            ((IPagerTitleView) titleViews.get(position + 1)).onEnter(position + 1, count, positionOffset, true);
        } else if (positionOffset == 0) {
            // At rest every title is set fully, the scrolled one entered and the rest left; on the
            // last page with a nonzero offset neither branch runs.
            for (int i = 0; i < count; i++) {
                IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
                if (i == position) {
                    title.onEnter(i, count, 1, true);
                } else {
                    title.onLeave(i, count, 1, true);
                }
            }
        }
    }

    public void onPageSelected(int position) {
        int count = titleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        // Stored only for valid positions, so a rebuild can restore it.
        selectedIndex = position;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1, true);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1, true);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (scrollView != null) {
            View title = titleViews.get(position);
            // Centres the selected title in the scroller: a title at 300 and 100 wide in a
            // 360-wide scroller gives 350 - 180 = 170.
            scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
    }
}
