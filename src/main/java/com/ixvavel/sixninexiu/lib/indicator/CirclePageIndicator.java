/*
 * Draws the dots in onDraw from the bound pager's adapter count and the page last reported through
 * onPageSelected, so nothing is drawn until setViewPager is called. Each of the three page
 * callbacks is also passed on to the optional listener from setOnPageChangeListener, so that
 * listener can follow the pager through this view.
 */
package com.ixvavel.sixninexiu.lib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the ViewPager from the start index on, the current one filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp in pixels; the dot spacing and the default height are both derived from it.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private int startIndex;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x66FFFFFF);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /** Pages before this index get no dot. */
    public void setIndicatorStartIndex(int startIndex) {
        this.startIndex = startIndex;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any previous pager first, so the old one stops driving this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reads the current page when binding, since onPageSelected only reports later changes.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the height is fixed, it is one dot tall plus vertical padding plus one pixel: at
        // density 2 with no padding, 12 + 1 = 13 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Dots cover pages from startIndex on; with 5 pages and startIndex 1 that is 4 dots.
        int count = viewPager.getAdapter().getCount() - startIndex;
        if (count <= 0) {
            return;
        }
        float gap = radius * 3;
        // Dot centres are three radii apart and the row is centred: width 200, 4 dots and gap 9
        // put the first centre at (200 - 27) / 2 = 86.5.
        float left = (getWidth() - (count - 1) * gap) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A current page before startIndex matches no dot, so none is filled.
            canvas.drawCircle(left + i * gap, cy, radius, i == currentPage - startIndex ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
