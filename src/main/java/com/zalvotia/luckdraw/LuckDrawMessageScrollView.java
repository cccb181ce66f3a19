/*
 * Shows a message in a centre strip that widens step by step, holds for five seconds, then narrows
 * and hides itself. A background thread changes the width, and posts to the UI thread apply it.
 * The idle flag and the scrollThread reference let only the newest thread keep running.
 * messageCounter makes a delayed collapse apply only to the latest expansion.
 */
package com.zalvotia.luckdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.lib.ResourceIds;

@SuppressLint("ClickableViewAccessibility")
public class LuckDrawMessageScrollView extends LinearLayout {

	private int step = 0;
	private int currentWidth;
	private int centerWidth = getResources().getDrawable(ResourceIds.drawable.ld_scroll_center).getIntrinsicWidth();
	private int scrollWidth = getResources().getDimensionPixelSize(ResourceIds.dimen.ld_scroll_wedith);
	/**
	 * Width change per step; 19 growth steps take the width from scrollWidth toward centerWidth.
	 * With centerWidth 400 and scrollWidth 200 this gives 10 px per step, ending at 390.
	 */
	private int stepSize = (centerWidth - scrollWidth) / 20;
	private TextView centerText;
	private Runnable scrollRunnable;
	private boolean scrolling = false;
	private boolean idle = true;
	private volatile Thread scrollThread;
	private int messageCounter = 0;
	private RelativeLayout.LayoutParams centerLayoutParams;

	public LuckDrawMessageScrollView(Context context) {
		super(context);
		init();
	}

	public LuckDrawMessageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addView(inflate(getContext(), ResourceIds.layout.ld_message_scroll_view, null));
		centerText = (TextView) findViewById(ResourceIds.id.scroll_center);
		setVisibility(View.INVISIBLE);
		currentWidth = scrollWidth;

		centerLayoutParams = (RelativeLayout.LayoutParams) centerText.getLayoutParams();
		centerLayoutParams.width = currentWidth;

		/**创建放大缩小滚动线程*/
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				while (true) {
					// Exits when reset or finished, or when a newer thread has replaced this one
					// in scrollThread.
					if (idle || Thread.currentThread() != scrollThread) {
						break;
					} else {
						if (scrolling) {
							if (step < 19) {
								currentWidth += stepSize;
								updateWidth();
								step++;
							} else {
								// Fully expanded: schedules the collapse after 5 seconds, tagged
								// with the current counter.
								idle = true;
								messageCounter++;
								handler.sendEmptyMessageDelayed(messageCounter, 5000);
							}
						} else {
							if (step > 0) {
								currentWidth -= stepSize;
								updateWidth();
								step--;
							} else {
								// Fully collapsed: hides the view on the UI thread and lets the
								// thread end.
								idle = true;
								post(new Runnable() {
									@Override
									public void run() {
										setVisibility(View.INVISIBLE);
									}
								});
							}
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
	}

	public void showMessage(String message) {
			centerText.setText(message);
			startScroll();
	}

	/**
	 * If a thread is already running, this only flips the direction back to growing; otherwise it
	 * starts a new thread.
	 */
	private void startScroll() {
		setVisibility(View.VISIBLE);
		scrolling = true;
		if (idle) {
			idle = false;
			scrollThread = new Thread(scrollRunnable);
			scrollThread.start();
		}
	}

	private void continueScroll() {
		scrolling = false;
		if (idle) {
			idle = false;
			scrollThread = new Thread(scrollRunnable);
			scrollThread.start();
		}
	}

	/**
	 * Raising messageCounter makes the handler ignore any pending collapse message; the width is
	 * restored on the UI thread.
	 */
	public void reset() {
		scrolling = false;
		idle = true;
		step = 0;
		messageCounter++;
		post(new Runnable() {
			@Override
			public void run() {
				currentWidth = scrollWidth;
				setVisibility(View.INVISIBLE);
				centerLayoutParams.width = currentWidth;
			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the message matching the latest counter starts the collapse; stale ones from
			// earlier expansions or a reset are dropped.
			if (msg.what == messageCounter) {
				continueScroll();
			}
		}
	};

	/**
	 * Called from the scroll thread, so the new width is applied through a post to the UI thread.
	 */
	private void updateWidth() {
		post(new Runnable() {
			@Override
			public void run() {
				centerLayoutParams.width = currentWidth;
				centerText.setLayoutParams(centerLayoutParams);
			}
		});
	}
}
