/*
 * ViewPager whose paging by touch can be turned off; while it is off, both touch methods return
 * false, so it neither swipes nor takes touches from its pages.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForbidViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public ForbidViewPager(Context context) {
		super(context);
	}

	public ForbidViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Only touch paging is affected; setCurrentItem still changes pages.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

}
