/*
 * Hosts an inner title and an optional badge view in one FrameLayout and passes every selection
 * and scroll callback on to the inner title. FrameLayout places both children first, then onLayout
 * moves the badge to points computed from the inner title by the x and y rules. The inner title
 * sits at child index 0, so the badge draws on top of it.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Wraps a title and lays a badge view over it at the x and y rules. With auto cancel the badge
 * goes once the title is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule, yBadgeRule;
    private boolean autoCancelBadge;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // Only IPagerTitleView instances that are Views join the layout; any other kind still
        // receives the callbacks.
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            // Index 0 keeps the title below the badge, whatever order the setters run in.
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Passing null only removes the current badge; onSelected does this under auto cancel.
     */
    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(innerPagerTitleView instanceof View)) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        // Without a rule, the badge keeps the position FrameLayout gave it on that axis.
        int x = xBadgeRule != null ? anchorOf(xBadgeRule, inner) : badgeView.getLeft();
        int y = yBadgeRule != null ? anchorOf(yBadgeRule, inner) : badgeView.getTop();
        // Places the badge's top-left corner at (x, y) and keeps its measured size.
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    /**
     * Returns a pixel coordinate in this layout: a point taken from the inner view's position,
     * plus the rule's offset. The same calculation serves both axes.
     */
    private int anchorOf(BadgeRule rule, View inner) {
        if (rule.getAnchor() == BadgeAnchor.CENTER_X) {
            // CENTER_X is the inner view's horizontal midpoint; for example, left 0, width 120 and
            // offset 10 give 70.
            return inner.getLeft() + inner.getWidth() / 2 + rule.getOffset();
        }
        // CONTENT_BOTTOM is half the height, lowered by half the font line height for text; for
        // example, height 40 with font top -20 and bottom 6 gives 20 + 13 = 33.
        int contentBottom = inner.getHeight() / 2;
        if (inner instanceof TextView) {
            Paint.FontMetrics fm = ((TextView) inner).getPaint().getFontMetrics();
            contentBottom += (int) (fm.bottom - fm.top) / 2;
        }
        return inner.getTop() + contentBottom + rule.getOffset();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        // The badge is removed for good and returns only through another setBadgeView call.
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }
}
