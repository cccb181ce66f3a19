/*
 * Wraps a draggable rod ball with top and bottom handle images. It toggles the handles from the
 * ball's position callbacks and forwards the end of a pull to a success listener. It also enlarges
 * the rod container the first time a bitmap background is set.
 */
package com.zalvotia.luckdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.lib.ResourceIds;

@SuppressLint("ClickableViewAccessibility")
public class LuckDrawRodBallView extends LinearLayout {

	private LinearLayout rodContainer;
	private LuckDrawRodView rodBall;

	private View topHandle;
	private View bottomHandle;
	private RodBallSuccessListener successListener;
	private int targetWidth;                //最大宽度
	private int originalWidth = 0;          //初始宽度

	/**
	 * canStart gates each new drag; onSuccess fires when a pull finishes.
	 */
	public interface RodBallSuccessListener {
		/**
		 * @return true if start allowed
		 */
		public boolean canStart();

		public void onSuccess();
	}

	public LuckDrawRodBallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LuckDrawRodBallView(Context context) {
		super(context);
		init();
	}

	private void init() {
		addView(inflate(getContext(), ResourceIds.layout.ld_rod, null));
		topHandle = findViewById(ResourceIds.id.rocker_top_handle);
		bottomHandle = findViewById(ResourceIds.id.rocker_bottom_handle);
		rodContainer = (LinearLayout) findViewById(ResourceIds.id.linearlayout);
		rodBall = (LuckDrawRodView) findViewById(ResourceIds.id.rocker_ball);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rodBall.getLayoutParams();
		layoutParams.height = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.ld_height);
		rodBall.setMoveListener(new LuckDrawRodView.RodMoveListener() {
			@Override
			public void showTopHandle() {
				topHandle.setVisibility(View.VISIBLE);
			}

			@Override
			public void hideTopHandle() {
				topHandle.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollEnd() {
				if (successListener != null) {
					successListener.onSuccess();
				}
			}

			@Override
			public void hideBottomHandle() {
				bottomHandle.setVisibility(View.INVISIBLE);
			}

			@Override
			public boolean canStartDrag() {
				// Called without a null check, so the success listener must be set before the user
				// touches the ball.
				return successListener.canStart();
			}

			@Override
			public void showBottomHandle() {
				bottomHandle.setVisibility(View.VISIBLE);
			}
		});
		// Target width of the container is five sevenths of the screen width; a 1080 px screen
		// gives 771 px.
		targetWidth = getResources().getDisplayMetrics().widthPixels * 5 / 7;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepts, so touches reach the rod ball child.
		return false;
	}

	public void setSuccessListener(RodBallSuccessListener listener) {
		successListener = listener;
	}

	/**
	 * Returns false while a previous animation is still running.
	 */
	public boolean startDrop() {
		return rodBall.startDrop();
	}

	@Override
	public void setBackgroundResource(int resid) {
		// The background goes to the inner container, not to this layout.
		rodContainer.setBackgroundResource(resid);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
		// The superclass constructor can call this before init assigns rodContainer, so the
		// background falls back to this view then.
		if (rodContainer == null) {
			super.setBackgroundDrawable(background);
			return;
		}
		ViewGroup.LayoutParams layoutParams = rodContainer.getLayoutParams();
		// Sizing runs while the recorded width is 0; after a non-zero width is recorded, later
		// calls only swap the drawable.
		if (originalWidth == 0)
		{
			originalWidth = layoutParams.width;
			BitmapDrawable bitmapDrawable  = background instanceof BitmapDrawable ? (BitmapDrawable) background : null;
			if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
				int aspectRatio = bitmapDrawable.getBitmap().getWidth()/bitmapDrawable.getBitmap().getHeight();
				
				// Height is the target width less 30 dp: at density 3, 771 − 90 gives 681 px.
				layoutParams.height = targetWidth-dpToPx(30);
				layoutParams.width = targetWidth;
				rodContainer.setLayoutParams(layoutParams);
			}
		}
		rodContainer.setBackgroundDrawable(background);
	}
	
	public int dpToPx(int dp){
		final float scale = this.getResources().getDisplayMetrics().density;
	    // Rounds to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5, which truncates to
	    // 83.
	    return (int) (dp * scale + 0.5f);
	}
	

}
