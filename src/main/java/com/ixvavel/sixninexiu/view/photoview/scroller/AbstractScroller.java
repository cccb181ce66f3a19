/*
 * getScroller picks a subclass by SDK level: LegacyScroller below 9 (Gingerbread),
 * OverScrollerCompat from 9 to 13, and IcsScroller from 14 (Ice Cream Sandwich) on. The abstract
 * methods follow the Scroller call pattern. fling starts the motion, then computeScrollOffset,
 * getCurrX and getCurrY are called on each frame until isFinished, and forceFinished stops it
 * early.
 */
package com.ixvavel.sixninexiu.view.photoview.scroller;

import android.content.Context;
import android.os.Build;

/**
 * The fling scroller of a photo view, backed by OverScroller or, before API 9, by Scroller.
 */
public abstract class AbstractScroller {

    public static AbstractScroller getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new LegacyScroller(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new OverScrollerCompat(context);
        }
        return new IcsScroller(context);
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();
}
