/*
 * Gives a scroll view's first child a rubber-band feel. Extra padding is added to both ends, and
 * once the view has laid out, over-scroll is turned off and a settle task smooth-scrolls back
 * whenever the view rests within that padding. The settle task runs after a touch is released, 100
 * ms after the last scroll change made while no finger is down, and once after setup. Both methods
 * need the scroll view to have a child when called, and both replace any touch listener already
 * set on it.
 */
package com.ixvavel.sixninexiu.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class ScrollViewUtil {

	/**
	 * 给ScrollView子View垂直方向添加回弹效果
	 * @param elasticPadding
	 *            额为两端增加的padding值
	 */
	public static void applyVerticalElasticPadding(final ScrollView scrollView,
			final int elasticPadding) {

		View mContentView = scrollView.getChildAt(0);
		// The original paddings are captured before the extra is added because the scroll targets
		// below use them.
		final int originalPaddingTop = mContentView.getPaddingTop();
		final int originalPaddingBottom = mContentView.getPaddingBottom();
		mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop() + elasticPadding,
				mContentView.getPaddingRight(), mContentView.getPaddingBottom() + elasticPadding);

		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					private boolean touching = false;
					private final Runnable settleRunnable = new Runnable() {
						@Override
						public void run() {
							// fromStart is the distance scrolled from the top and toEnd the
							// distance left to the bottom. If either is within elasticPadding and
							// nothing is touching, the view snaps back so the extra padding stays
							// hidden. The top edge wins when both match.
							int fromStart = scrollView.getScrollY();
							int toEnd = scrollView.getChildAt(0).getBottom() - fromStart - scrollView.getMeasuredHeight();
							if (fromStart <= elasticPadding && !touching) {
								scrollToStart();
							} else if (toEnd <= elasticPadding && !touching) {
								scrollToEnd();
							}

						}
					};

					@SuppressLint("NewApi")
					private void disableOverScroll() {
						scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
					}

					private void scrollToStart() {
						// The target is elasticPadding minus the original top padding: 50 and 10
						// give scrollY 40.
						scrollView.smoothScrollTo(scrollView.getScrollX(), elasticPadding - originalPaddingTop);
					}

					private void scrollToEnd() {

						// The maximum scroll is child bottom minus viewport height, e.g. 2000 and
						// 1000 give 1000; with elasticPadding 50 and original bottom padding 10
						// the target is 960.
						scrollView.smoothScrollTo(scrollView.getScrollX(),
								(scrollView.getChildAt(0).getBottom() - scrollView.getMeasuredHeight())
										- elasticPadding + originalPaddingBottom);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removing itself makes this setup run once, on the first layout; the
						// deprecated method name is why the warning is suppressed.
						scrollView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// This runs only above GINGERBREAD, which is the guard the NewApi
						// suppression on disableOverScroll relies on.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
							disableOverScroll();
						}

						scrollView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent evt) {
								if (evt.getAction() == MotionEvent.ACTION_DOWN
										|| evt.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
									touching = true;
								} else if (evt.getAction() == MotionEvent.ACTION_UP
										|| evt.getAction() == MotionEvent.ACTION_CANCEL) {
									touching = false;
									// Posting makes the settle check run after the release has
									// been handled.
									scrollView.post(settleRunnable);
								}

								// Returning false leaves the event to the ScrollView, so scrolling
								// itself still works.
								return false;
							}
						});

						scrollView.getViewTreeObserver()
								.addOnScrollChangedListener(
										new ViewTreeObserver.OnScrollChangedListener() {
											@Override
											public void onScrollChanged() {
												// A null handler means the view is not attached, so
												// nothing is scheduled.
												if (!touching
														&& scrollView != null
														&& scrollView
																.getHandler() != null) {
													// Dropping the pending task before reposting makes
													// it run only 100 ms after the last scroll change,
													// so a fling settles once when it stops rather than
													// on every frame.
													scrollView
															.getHandler()
															.removeCallbacks(
																	settleRunnable);
													scrollView
															.postDelayed(
																	settleRunnable,
																	100);
												}
											}
										});

						// 延迟检查回弹位置
						scrollView.postDelayed(settleRunnable, 300);
					}
				});
	}

	// 给HorizontalScrollView子View水平方向添加回弹效果
	public static void applyHorizontalElasticPadding(final HorizontalScrollView scrollView,
			final int elasticPadding) {
		Log.i("", "elasticPadding>>>>!!");
		View mContentView = scrollView.getChildAt(0);
		// Same scheme as the vertical version, mirrored onto scrollX, width and the left and right
		// padding.
		final int originalPaddingLeft = mContentView.getPaddingLeft();
		final int originalPaddingRight = mContentView.getPaddingRight();
		mContentView.setPadding(originalPaddingLeft + elasticPadding, mContentView.getPaddingTop(),
				originalPaddingRight + elasticPadding, mContentView.getPaddingBottom());

		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					private boolean touching = false;
					private final Runnable settleRunnable = new Runnable() {
						@Override
						public void run() {
							int fromStart = scrollView.getScrollX();
							int toEnd = scrollView.getChildAt(0).getRight() - fromStart
									- scrollView.getMeasuredWidth();
							// toEnd is the width still left to scroll right; e.g. child right
							// 1500, scrollX 300 and width 1080 give 120, which is outside a 50 px
							// zone.
							if (fromStart <= elasticPadding && !touching) {
								scrollToStart();
							} else if (toEnd <= elasticPadding && !touching) {
								scrollToEnd();
							}

						}
					};

					@SuppressLint("NewApi")
					private void disableOverScroll() {
						scrollView
								.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
					}

					private void scrollToStart() {
						// Mirrors the vertical start target: elasticPadding 50 and original left
						// padding 10 give scrollX 40.
						scrollView.smoothScrollTo(
								elasticPadding - originalPaddingLeft,
								scrollView.getScrollY());
					}

					private void scrollToEnd() {
						scrollView.smoothScrollTo(
								(scrollView.getChildAt(0).getRight() - scrollView
										.getMeasuredWidth()) - elasticPadding
										+ originalPaddingRight,
								scrollView.getScrollY());
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						scrollView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
							disableOverScroll();
						}

						scrollView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent evt) {
								if (evt.getAction() == MotionEvent.ACTION_DOWN
										|| evt.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
									touching = true;
								} else if (evt.getAction() == MotionEvent.ACTION_UP
										|| evt.getAction() == MotionEvent.ACTION_CANCEL) {
									touching = false;
									scrollView.post(settleRunnable);
								}

								return false;
							}
						});

						scrollView.getViewTreeObserver()
								.addOnScrollChangedListener(
										new ViewTreeObserver.OnScrollChangedListener() {
											@Override
											public void onScrollChanged() {
												if (!touching
														&& scrollView != null
														&& scrollView
																.getHandler() != null) {
													scrollView
															.getHandler()
															.removeCallbacks(
																	settleRunnable);
													scrollView
															.postDelayed(
																	settleRunnable,
																	100);
												}
											}
										});

						// 立即检查回弹位置
						scrollView.postDelayed(settleRunnable, 0);
					}
				});
	}

}
