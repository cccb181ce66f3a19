/*
 * Static view helpers for finding the RecyclerView child whose on-screen span covers the parent's
 * midpoint, horizontally or vertically, plus show, hide and remove calls that accept null. The
 * find and position methods scan children in child order and return the first one the centre
 * checks accept.
 */
package com.ixvavel.sixninexiu.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * 获取recyclerview View水平中心点
     */
    public static View findHorizontalCenterChild(RecyclerView recyclerView) {

        final int childCount = recyclerView.getChildCount();

        if (childCount > 0) {
            // Both edges are inclusive, so when two adjacent children meet exactly at the centre,
            // the earlier one in child order is returned.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isHorizontalCenter(recyclerView, child)) {
                    return child;
                }
            }
        }

        // Returns null when there are no children or none spans the centre.
        return null;
    }

    /**
     * 获取recyclerview水平中心点位置
     */
    public static int getHorizontalCenterPosition(RecyclerView recyclerView) {

        // Returns getChildAdapterPosition(child) for the child covering the centre. If none covers
        // it, returns the child count instead, which is 0 when empty.
        final int childCount = recyclerView.getChildCount();

        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isHorizontalCenter(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }

        return childCount;
    }

    /**
     * 获取recyclerview View垂直中心点
     */
    public static View findVerticalCenterChild(RecyclerView recyclerView) {

        final int childCount = recyclerView.getChildCount();

        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isVerticalCenter(recyclerView, child)) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * 获取recyclerview垂直中心点位置
     */
    public static int getVerticalCenterPosition(RecyclerView recyclerView) {

        // Like the horizontal version, this returns the child count when no child matches.
        final int childCount = recyclerView.getChildCount();

        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isVerticalCenter(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }

        return childCount;
    }

    /**
     * view水平中心点
     */
    public static boolean isHorizontalCenter(RecyclerView parent, View child) {
        final int NoneChild = parent.getChildCount();
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        // Parent and child both use screen coordinates, so their offsets are compared on one
        // scale: a parent at x 0 with width 1080 has centre 540, and a child at 400 with width 300
        // spans 400 to 700 and matches.
        int centerOnScreen = parentLocation[0] + (parent.getWidth() / 2);

        // With no children the check returns false without reading the child's location.
        if (NoneChild > 0) {
            child.getLocationOnScreen(childLocation);
            if (childLocation[0] <= centerOnScreen && (childLocation[0] + child.getWidth()) >= centerOnScreen) {
                return true;
            }
        }
        return false;
    }
    /**
     * view垂直中心点
     */
    public static boolean isVerticalCenter(RecyclerView parent, View child) {
        final int NoneChild = parent.getChildCount();
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        // Vertical twin of isHorizontalCenter, using y and height.
        int centerOnScreen = parentLocation[1] + (parent.getHeight() / 2);

        if (NoneChild > 0) {
            child.getLocationOnScreen(childLocation);
            if (childLocation[1] <= centerOnScreen && (childLocation[1] + child.getHeight()) >= centerOnScreen) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示view
     */
    public static void showView(View view) {
        // Turns GONE or INVISIBLE into VISIBLE; null is ignored.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏view
     */
    public static void hideView(View view) {
        // Only a VISIBLE view is set to GONE, so an INVISIBLE view keeps its state and still takes
        // up space.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 从父布局移除view
     */
    public static void removeView(View view) {
        // Does nothing for a null view or for one with no ViewGroup parent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
