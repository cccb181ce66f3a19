/*
 * List scroll listener with two jobs: it pauses or resumes the image loader by scroll state, and,
 * when a float view is set, moves that view's top margin to track how far the list has scrolled.
 * Row heights and tops are cached per position for the first three positions, and getScrollOffset
 * turns them into a pixel offset that is subtracted from a 130 dp starting margin.
 */
package com.ixvavel.sixninexiu.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.ListViewScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScrollXYListener implements ListViewScrollListener {
	private final boolean resumeOnTouchScroll;
	private final boolean resumeOnFling;
	private ImageLoader imageLoader;
	private ImageView floatView = null;
	FrameLayout.LayoutParams headerLayoutParams;
	private SparseArray itemMetrics = new SparseArray(0);
	private int firstVisible = 0;

	class ChildMetrics {
		int height = 0;
		int top = 0;

	}

	public ScrollXYListener(ImageLoader imageLoader,
			boolean resumeOnTouchScroll, boolean resumeOnFling) {

		this.imageLoader = imageLoader;
		this.resumeOnTouchScroll = resumeOnTouchScroll;
		this.resumeOnFling = resumeOnFling;
	}

	public void setFloatView(ImageView view) {
		this.floatView = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle always resumes; each flag decides whether its scroll state pauses the loader, and
		// true means pause.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			imageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (resumeOnTouchScroll) {
				imageLoader.pause();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (resumeOnFling) {
				imageLoader.pause();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisible = firstVisibleItem;

		if (floatView != null) {
			View item = view.getChildAt(0);

			if (item == null) {
				return;
			}

			// Only positions 0 to 2 are measured; past them the margin is pinned at 0.
			if (firstVisible <= 2) {
				ChildMetrics metrics = (ChildMetrics) itemMetrics
						.get(firstVisibleItem);
				if (metrics == null) {
					metrics = new ChildMetrics();
				}
				metrics.height = item.getHeight();
				metrics.top = item.getTop();
				itemMetrics.append(firstVisibleItem, metrics);
				int scrollOffset = getScrollOffset();

				// This cast holds only if the float view sits in a FrameLayout.
				headerLayoutParams = (FrameLayout.LayoutParams) floatView.getLayoutParams();
				int startTop = CommonUtils.dpToPxChecked(ZalvoTiaApplication.appContext, 130.0F);
				// E.g. 130 dp as 390 px and an offset of 100 leave a 290 px margin; offsets past
				// 390 clamp to 0.
				int top = startTop - scrollOffset;
				headerLayoutParams.topMargin = top > 0 ? top : 0;
				floatView.setLayoutParams(headerLayoutParams);

			} else {
				headerLayoutParams = (FrameLayout.LayoutParams) floatView.getLayoutParams();
				headerLayoutParams.topMargin = 0;
				floatView.setLayoutParams(headerLayoutParams);
			}
		}
	}

	private int getScrollOffset() {
		int offset = 0;
		// Adds the heights of earlier rows that were seen as the first visible row, with rows
		// never cached adding 0, then adds back the first row's negative top: heights 300 and 200
		// with a top of -50 give 550.
		for (int i = 0; i < firstVisible; i++) {
			ChildMetrics metrics = (ChildMetrics) itemMetrics.get(i);
			if (metrics != null) {
				offset += metrics.height;

			}
		}
		ChildMetrics m = (ChildMetrics) itemMetrics.get(firstVisible);
		if (m == null) {
			m = new ChildMetrics();
		}
		offset -= m.top;
		return offset;

	}

}
