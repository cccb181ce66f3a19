/*
 * ViewPager that keeps its parents from stealing horizontal swipes while it can still turn pages.
 * At either end it hands the gesture back: swiping right on the first page or left on the last, by
 * more than 5 px, lets the parent intercept again.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FaceViewPager extends ViewPager {

	public FaceViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceViewPager(Context context) {
		super(context);
	}

	private float downX;

	/**
	 * Set back to 1 on each DOWN; once 0, the end-of-pager checks stop for the rest of the
	 * gesture.
	 */
	private int scrollState = 1;// 0表示不拦截,1表示拦截

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			float upX = ev.getX();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Blocks parent interception from the start of each gesture, before any direction
				// is known.
				this.requestDisallowInterceptTouchEvent(true);
				scrollState = 1;
				downX = upX;
				break;
			case MotionEvent.ACTION_MOVE:
				if (scrollState == 1) {
					if (upX - downX > 5 && getCurrentItem() == 0) {
						scrollState = 0;
						this.requestDisallowInterceptTouchEvent(false);
					}

					if (upX - downX < -5
							&& getCurrentItem() == this.getAdapter().getCount() - 1) {
						scrollState = 0;
						this.requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releases the parents at the end of the gesture so the block does not carry over
				// to the next touch.
				this.requestDisallowInterceptTouchEvent(false);
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The event is always passed on to ViewPager, whether or not the parent block changed.
		return super.dispatchTouchEvent(ev);
	}

}
