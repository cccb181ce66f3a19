/*
 * Lays out the child views as a grid whose shape depends on graidCount: one sized cell for 1, two
 * square columns for 2, and three square columns for 3 to 9. Row width comes from the screen's
 * short side, not from this view's bounds. calculateBaseSize sets the base width and height whose
 * ratio shapes the single non-video cell, and setVideo switches that cell to a fixed screen-based
 * box. onMeasure also resizes each child's first inner view from that child's last laid-out size.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 自动分版Grid布局
 * 
 */
public class AutoSplitGraidView extends ViewGroup {
	/**
	 * Values for setGraidCount; onLayout treats 3 to 9 alike, and any other value lays out no
	 * child.
	 */
	public static final int GRAID_COUNT_1 = 1;
	public static final int GRAID_COUNT_2 = 2;
	public static final int GRAID_COUNT_3 = 3;
	public static final int GRAID_COUNT_4 = 4;
	public static final int GRAID_COUNT_5 = 5;
	public static final int GRAID_COUNT_6 = 6;
	public static final int GRAID_COUNT_7 = 7;
	public static final int GRAID_COUNT_8 = 8;
	public static final int GRAID_COUNT_9 = 9;

	private int graidCount = 1;
	/**
	 * Read as dp, this is the longer side of the single cell in non-video mode.
	 */
	private int cellSize = 200;
	public boolean video;
	/* 基准宽度，用来定高度 */
	private int baseWidth;
	/* 基准高度，用来定宽度 */
	private int baseHeight;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// One 3 dp step serves both as the inset from the top-left and as the gap between cells.
		int one = CommonUtils.dpToPxChecked(getContext(), 3f);		
		// Usable row width is the screen's short side less 20 dp; the l, t, r and b arguments are
		// not used.
		int width = ZalvoTiaApplication.getScreenShortSide(getContext()) - CommonUtils.dpToPxChecked(getContext(), 20f);
		
		switch (graidCount) {
		case GRAID_COUNT_1:
			int top = 0 + this.getTopPaddingOffset();
			int left = 0 + getLeftPaddingOffset();
			if(video){
				// Video mode ignores base size and ends the cell at short side / 1.6 across and 1.7
				// times that down, the box the callers give the grid; e.g. 1080px gives 675 by 1147.
				getChildAt(0).layout(left + one, top + one, (int)(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext)/1.6), (int)(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext)/1.6*1.7));
			}else{
				// Only the first child gets a layout in one-cell mode; any others keep their
				// previous bounds.
				if (getChildCount() >= 1) {				
					// The cell ends at cellSize dp on the longer base side and at that scaled by the
					// base ratio on the other; e.g. base 300x400 ends it at 150 by 200.
					if (baseHeight <= baseWidth) {
						getChildAt(0)
								.layout(left + one, top + one,
										CommonUtils.dpToPxChecked(getContext(), cellSize),
										CommonUtils.dpToPxChecked(getContext(), baseHeight* cellSize/ baseWidth));
					} else {
						getChildAt(0)
								.layout(left + one, top + one,
										CommonUtils.dpToPxChecked(getContext(), baseWidth* cellSize/ baseHeight),
										CommonUtils.dpToPxChecked(getContext(), cellSize));
					}
				}
			}
			break;
		case GRAID_COUNT_2:
			// This margin is 15 raw pixels, not dp, taken off each cell's width.
			int margin = 15;
			// Example with a 1080 px short side at density 3 and zero padding offsets: one is 9
			// and width is 1020, so each cell is (1020 - 18) / 2 - 15 = 486 px square.
			int childWidth = (width - getLeftPaddingOffset()- getRightPaddingOffset() - 2 * one)/ 2 - margin;
			top = 0 + this.getTopPaddingOffset();
			left = 0 + getLeftPaddingOffset();
			int layoutW = left + one;
			int layoutT = top + one;
			int childCount = getChildCount();
			for(int i = 0;i<childCount;i++){
				getChildAt(i).layout(layoutW, layoutT, layoutW+childWidth, layoutT+childWidth);
				// After every second child the next cell starts a new row one gap below; more than
				// two children just add rows.
				if((i+1)%2==0){
					layoutW = left + one;
					layoutT = layoutT+childWidth+one;
				}else{
					layoutW = layoutW + childWidth + one;
				}
			}
			break;
		case GRAID_COUNT_3:
			case GRAID_COUNT_4:
			case GRAID_COUNT_5:
			case GRAID_COUNT_6:
			case GRAID_COUNT_7:
			case GRAID_COUNT_8:
			case GRAID_COUNT_9:
			top = 0 + this.getTopPaddingOffset();
			left = 0 + getLeftPaddingOffset();
			int right = 0 + getRightPaddingOffset();
			// With the same 1080 px example each cell is (1020 - 36) / 3 = 328 px, so the columns
			// start at x 9, 346 and 683.
			int children9LayoutWid = (width - left - right - 4 * one) / 3;
			int layoutW2 = left + one;
			int layoutT2 = top + one;
			childCount = getChildCount();
			for(int i = 0;i<childCount;i++){
				getChildAt(i).layout(layoutW2, layoutT2, layoutW2+children9LayoutWid, layoutT2+children9LayoutWid);
				// Wraps after every third child, so children beyond nine keep adding rows.
				if((i+1)%3==0){
					layoutW2 = left + one;
					layoutT2 = layoutT2+children9LayoutWid+one;
				}else{
					layoutW2 = layoutW2 + children9LayoutWid + one;
				}
			}
			break;
		}
	}

	/**
	 * Only stores the count; the new grid shows on the next layout pass.
	 */
	public void setGraidCount(int graidCount) {
		this.graidCount = graidCount;
	}	

	/**
	 * 基准宽度和高度
	 * 
	 * @param width
	 *            基准宽度，用来定高度
	 * @param height
	 *            基准高度，用来定宽度
	 * @param splitAuto
	 *            是否自动规状排将布局
	 */
	public void calculateBaseSize(int width, int height, Boolean splitAuto) {
		// splitAuto is unboxed here, so it must not be null; when it is true, the earlier base
		// size is kept. A zero or portrait size gives 300x400 dp, landscape 461x300 dp and square
		// 200x200 dp, and onLayout uses only the ratio.
		if (!splitAuto) {
			if (width == 0 || height == 0) {
				this.baseWidth = CommonUtils.dpToPxChecked(getContext(), 300f);
				this.baseHeight = CommonUtils.dpToPxChecked(getContext(), 400f);
			} else if (height > width) {		
				this.baseWidth = CommonUtils.dpToPxChecked(getContext(), 300f);
				this.baseHeight = CommonUtils.dpToPxChecked(getContext(), 400f);
			} else if (width > height) { 
				this.baseWidth = CommonUtils.dpToPxChecked(getContext(), 461f);
				this.baseHeight = CommonUtils.dpToPxChecked(getContext(), 300f);
			} else {			
				this.baseWidth = CommonUtils.dpToPxChecked(getContext(), 200f);
				this.baseHeight = CommonUtils.dpToPxChecked(getContext(), 200f);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int countCount =  getChildCount();
		for(int i = 0;i<countCount;i++){
			// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0.
			getChildAt(i).measure(0, 0);
			// Each child must be a ViewGroup or this cast throws ClassCastException.
			ViewGroup childShowView =(ViewGroup)getChildAt(i);
			if(childShowView.getChildCount()>0){
				ViewGroup.LayoutParams lP = childShowView.getChildAt(0).getLayoutParams();	
				// getWidth and getHeight come from the last layout pass, not from the measure just
				// done.
				lP.width = getChildAt(i).getWidth() - 10;
				lP.height = getChildAt(i).getHeight() - 8;
				childShowView.getChildAt(0).setLayoutParams(lP);
			}
		}
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public AutoSplitGraidView(Context context) {
		super(context);
	}

	public AutoSplitGraidView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
