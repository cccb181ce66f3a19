/*
 * HorizontalScrollView that, after each scroll change, works out whether it sits at the start, at
 * the end or in between. It then tells its parent whether it may intercept touches and reports
 * that state to an optional ScrollListener. The parent may take the gesture only at either edge,
 * so outer paging can continue past the ends.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class FullScreenGiftScroller extends HorizontalScrollView {

    private ScrollListener listener;

    public FullScreenGiftScroller(Context context) {
        super(context);
    }

    public FullScreenGiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenGiftScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatchScrollState();
    }

    private void dispatchScrollState() {
        View childView = getChildAt(0);
        // End check, e.g. child width 2000, view width 1080 and scrollX 920 gives 2000 <= 2000, so
        // the end is reached; it is tested before the start, so content no wider than the view
        // always reports end.
        if (childView != null && (childView.getMeasuredWidth() <= getScrollX() + getWidth())) {
            getParent().requestDisallowInterceptTouchEvent(false);
            if(listener!=null) listener.onReachEnd();
        }else{
            if(getScrollX()==0){
                getParent().requestDisallowInterceptTouchEvent(false);
                if(listener!=null) listener.onReachStart();
            }else {
                // Mid-scroll, the parent is kept from stealing the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if(listener!=null) listener.onScrolling();
            }

        }
    }

    public ScrollListener getListenner() {
        return listener;
    }

    public void setListenner(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener{
        void onReachStart();
        void onReachEnd();
        void onScrolling();
    }

}
