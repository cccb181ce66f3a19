/*
 * Builds one TextView per adapter page in a horizontal LinearLayout, labelled from titles when
 * given and otherwise from the adapter, and restyles them when the selected page changes. A
 * private PageListener on the pager records the scrolled position and offset, scrolls the strip to
 * follow, and updates the selection; it also passes each event on to the delegate. onDraw paints
 * an optional bottom line across the tab row and a selected-colour indicator interpolated between
 * the current tab and the next. No tabs are built until setViewPager has supplied a pager.
 */
package com.ixvavel.sixninexiu.lib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One text tab per page title of the ViewPager; the selected tab takes the selected colour and
 * size, and a line in the selected colour slides under it as the pager scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private final PageListener pageListener = new PageListener();
    private CharSequence[] titles;
    /**
     * currentPosition and currentOffset follow the live scroll for the indicator; selectedPosition
     * is the settled page that sets the text style.
     */
    private int currentPosition, selectedPosition;
    private float currentOffset;
    private boolean shouldExpand;
    private int textSize, textSelectSize;
    /**
     * underlineColor stays 0 until it is set, and 0 means no bottom line is drawn.
     */
    private int selectedColor = 0xFFFF4081, normalColor = 0xFF666666, underlineColor;
    /**
     * 0 means the indicator spans the whole tab.
     */
    private int indicatorWidth;
    private final int indicatorHeight, underlineHeight, tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the strip's width when its tabs are narrower, which the
        // weights in expand mode need.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) density;
        tabPadding = (int) (12 * density);
        // Both sizes start at 14 sp in pixels, so selection only changes the colour until
        // setTextSelectSize is called.
        textSize = textSelectSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Both positions start at the pager's current page, so the indicator and styles are right
        // before any callback.
        selectedPosition = currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Labels the tabs with these titles instead of the adapter's page titles. */
    protected void setTitles(CharSequence[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so the labels, click handlers and layout params follow
        // the current titles and shouldExpand.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // A titles array shorter than the page count falls back to the adapter for the
            // remaining tabs.
            tab.setText(titles != null && i < titles.length ? titles[i] : adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only moves the pager; the styles change when the pager reports the
                    // selection.
                    pager.setCurrentItem(position);
                }
            });
            // Expand mode gives each tab zero width and equal weight so they share the row;
            // otherwise each tab wraps its text.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // Sizes are raw pixels, to match the setters, which take px.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelectSize : textSize);
            tab.setTextColor(selected ? selectedColor : normalColor);
        }
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextSelectSize(int textSizePx) {
        textSelectSize = textSizePx;
        updateTabStyles();
    }

    /** Tab text colours, both as colour resource ids: the selected one, then the others. */
    public void setTextColorResources(int selectedColorRes, int normalColorRes) {
        selectedColor = getResources().getColor(selectedColorRes);
        normalColor = getResources().getColor(normalColorRes);
        updateTabStyles();
    }

    /** The width of the line under the selected tab; 0 spans the whole tab. */
    public void setIndicatorPadding(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    /** The line along the bottom edge, as a colour resource id. */
    public void setUnderlineColor(int colorRes) {
        underlineColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (underlineColor != 0) {
            paint.setColor(underlineColor);
            // Spans the full width of the tab row in content coordinates, so it scrolls along with
            // the tabs.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // Clamped so that a position past the rebuilt tabs still picks the last tab.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft(), right = current.getRight();
        // Mid-scroll both edges move linearly toward the next tab: at offset 0.5 between tabs at
        // 0–100 and 100–180, the line covers 50–140.
        if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // A fixed width is centred on the interpolated span: a centre of 95 with a width of 40
        // gives 75 to 115.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        paint.setColor(selectedColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            // Skips scrolling for a position that has no tab, such as one reported before the tabs
            // were rebuilt for a larger adapter.
            if (position < tabsContainer.getChildCount()) {
                View tab = tabsContainer.getChildAt(position);
                // Keeps the scrolled tab about a third of the way in from the left, moving with
                // the scroll fraction; HorizontalScrollView clamps values that are out of range.
                scrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - getWidth() / 3, 0);
            }
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    }
}
