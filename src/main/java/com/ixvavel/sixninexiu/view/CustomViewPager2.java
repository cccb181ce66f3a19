/*
 * ViewPager whose swiping can be switched off through a static flag shared by every instance. On
 * the first MOVE of a gesture, a touch within 50 px of either edge turns swiping off; with a short
 * side of 1080 that means x >= 1030 or x <= 50. On UP it jumps to page 1 and turns swiping back on
 * 500 ms later.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

public class CustomViewPager2 extends ViewPager {
	/** 可不可以进行触摸滑动 */
	public static boolean touchEnabled = true;
	/** 屏幕的宽(方向适配的时候 不能用) */
	int screenWidth;
	/** 记录第一个触摸点的坐标的前后并标的状态 */  
	int moveState = 1;
	
	public CustomViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext);
	}

	public CustomViewPager2(Context context) {
		super(context);
		screenWidth = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchEnabled) {
			// When swiping is off this returns false, so touches go to the child pages instead of
			// turning pages.
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			break;
			
		// 触摸移动  
		case MotionEvent.ACTION_MOVE:
			
			// 滑动到边界 不可以再次移动
			if (moveState == 1) {
				moveState = moveState + 1;
				if (event.getX() >= (screenWidth - 50) || event.getX() <= (50)) {
					touchEnabled = false;
				} else {
					touchEnabled = true;
				}
			}
			break;

		// 滑动结束
		case MotionEvent.ACTION_UP:
			// 参数恢复
			moveState = 1;
			setCurrentItem(1);
			// 稍微延迟恢复触摸
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					touchEnabled = true;
				}
			}, 500);
			break;
		}
		
		// 可不可以触摸滑动
		if (touchEnabled) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}
}
