/*
 * Shows a ball image that the user drags down a rod by scrolling the view's content; scroll
 * thresholds show or hide the handle images through a listener. Releasing past half the rod, or
 * calling startDrop, animates the ball to the bottom. A delayed handler message then animates it
 * back up and reports the end of the pull. A Scroller drives every animation through
 * computeScroll, and a new one starts only after the previous one finishes.
 */
package com.zalvotia.luckdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

import com.ixvavel.sixninexiu.lib.ResourceIds;

@SuppressLint("ClickableViewAccessibility")
public class LuckDrawRodView extends ImageView {

	Drawable barInverseDrawable = getResources().getDrawable(ResourceIds.drawable.ld_wood_bar_inverse);
	Drawable barDrawable = getResources().getDrawable(ResourceIds.drawable.ld_wood_bar);
	Drawable ballDrawable = getResources().getDrawable(ResourceIds.drawable.ld_wood_ball);
	float rodHeight = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.ld_height);
	/**
	 * Furthest downward travel that keeps the ball inside the rod.
	 */
	float scrollLimit = rodHeight - ballDrawable.getIntrinsicHeight();
	/**
	 * Half of the rod height left after both paddings and both bar images.
	 */
	float centerOffset = (rodHeight - getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.ld_bar_padding_top) - getContext()
			.getResources().getDimensionPixelSize(ResourceIds.dimen.ld_rocker_padding_top) - barInverseDrawable.getIntrinsicHeight() - barDrawable
			.getIntrinsicHeight()) / 2f;
	float thresholdTop = centerOffset;
	/**
	 * Lies below thresholdTop by both paddings plus one bar height.
	 */
	float thresholdBottom = centerOffset + getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.ld_bar_padding_top) + getContext().getResources()
			.getDimensionPixelSize(ResourceIds.dimen.ld_rocker_padding_top) + barDrawable.getIntrinsicHeight();
	private RodMoveListener moveListener;

	public interface RodMoveListener {
		public void showTopHandle();

		public void hideTopHandle();

		public void hideBottomHandle();

		public void showBottomHandle();

		public void onScrollEnd();

		/**
		 * @return true if start allowed
		 */
		public boolean canStartDrag();

	}

	public LuckDrawRodView(Context context) {
		super(context);
		scroller = new Scroller(context);
		setImageResource(ResourceIds.drawable.ld_wood_ball);
	}

	public LuckDrawRodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		setImageResource(ResourceIds.drawable.ld_wood_ball);

	}

	/**
	 * 回弹
	 */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Arrives once the drop animation's duration has passed. onScrollEnd is called as the
			// return animation starts, not when it ends.
			post(new Runnable() {

				@Override
				public void run() {
					scrollToOffset(-getScrollY());
					moveListener.onScrollEnd();
				}
			});
		}
	};
	public Scroller scroller;

	public LuckDrawRodView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		scroller = new Scroller(context);
		setImageResource(ResourceIds.drawable.ld_wood_ball);

	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// Scroll Y is negative when the ball moves down, so -y is the downward distance; exactly
		// at a threshold, neither call of that pair fires.
		if (-y > thresholdTop) {
			moveListener.hideTopHandle();
		}
		if (-y < thresholdTop) {
			moveListener.showTopHandle();
		}
		if (-y < thresholdBottom) {
			moveListener.hideBottomHandle();
		}
		if (-y > thresholdBottom) {
			moveListener.showBottomHandle();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and invalidates to request the next
		// frame until the animation finishes.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取手指所在的位置坐标
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// New drags are refused while animating or when the listener does not allow a start.
			if (!scroller.isFinished()) {
				return false;
			}
			if (!moveListener.canStartDrag()) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			float touchY = event.getY();
			onTouchRelease(touchY);
			super.onTouchEvent(event);
			return true;
		default:
			super.onTouchEvent(event);
			return true;
		}

		float y = event.getY();
		// Follows the finger: the touch y becomes a downward offset clamped to the range 0 to
		// scrollLimit.
		if (y > 0 && y < scrollLimit) {
			int move = -(int) y;
			scrollTo(getScrollX(), move);
		}
		else if (y <= 0) {
			scrollTo(getScrollX(), 0);
		}
		else if (y >= scrollLimit) {
			scrollTo(getScrollX(), -(int) scrollLimit);
		}
		super.onTouchEvent(event);
		return true;

	}

	private void onTouchRelease(float touchY) {
		// Uses the ball's centre: a release above half the rod springs back; otherwise the ball
		// drops to the bottom and returns after 300 ms.
		float move = touchY + ballDrawable.getIntrinsicHeight() / 2f;
		if (move <= rodHeight / 2f) {
			scrollToOffset(-getScrollY());
		}
		else {
			// The destination is passed as a relative dy: with scrollY -50 and scrollLimit 200, dy
			// is -150, ending at -200.
			smoothScrollTo(-(int) (scrollLimit + getScrollY()), 300);
			// The handler does not read the message code; only the delay matters.
			scrollHandler.sendEmptyMessageDelayed(291, 300);
		}

	}

	void scrollToOffset(int offset) {
		// Offsets are relative, so -getScrollY() brings the ball back to 0.
		smoothScrollTo(offset, 1500);
	}

	void smoothScrollTo(int destY, int duration) {
		// Ignored while a scroll is running, so callers cannot cut into an animation.
		if (scroller.isFinished()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			scroller.startScroll(oldX, oldY, oldX, destY, duration);
			postInvalidate();
		}

	}

	public void setMoveListener(RodMoveListener listener) {
		moveListener = listener;
	}

	/**
	 * @return false if move forbidden
	 */
	public boolean startDrop() {
		// Returns false without moving while an animation is still in progress.
		if (scroller.isFinished()) {
			smoothScrollTo(-(int) (scrollLimit + getScrollY()), 1500);
			scrollHandler.sendEmptyMessageDelayed(291, 1500);
			return true;
		}
		return false;
	}
}
