/*
 * A Checkable LinearLayout that slides its first child sideways on each onClick. With the
 * two-argument constructor, a one-shot layout listener records the layout width, the first child's
 * width and the left padding, and derives the travel range from them. onClick flips the checked
 * flag and animates the child across that range. The selected state follows the flag when the
 * animation ends. With the other constructors the range stays 0, so the child does not move.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class ToggleLayout extends LinearLayout implements Checkable{
	private boolean checked = false;

	private int childWidth = 0;
	
	private int width;
	
	private int paddingLeft = 0;
	
	private int initialOffset = 0;
	
	private int maxOffset = 0;
	
	public ToggleLayout(Context context) {
		super(context);
	}

	public ToggleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLayoutListener();
	}

	public ToggleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context , attrs, defStyle);
	}
	
	private void setupLayoutListener() {
	    ViewTreeObserver vto = getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	        	width = getWidth();
	        	if(getChildCount() > 0){
	        		View childView = getChildAt(0);
	        		childWidth = childView.getWidth();
		        	
	        	}
	        	paddingLeft = getPaddingLeft();
	        	initialOffset = paddingLeft;
	        	// Keeps the child inside both paddings. Example: width 120, child 50 and padding 5
	        	// give 120-50-10 = 60.
	        	maxOffset = width - childWidth -paddingLeft *2;
	        	
	        	ViewTreeObserver obs = getViewTreeObserver();
	            obs.removeGlobalOnLayoutListener(this);
	        }
	    });

	}
	public void onClick(){
		checked = !checked;
		if(getChildCount() > 0){
    		View childView = getChildAt(0);
    		// Checking slides from the left padding to the far end. Unchecking slides from the far
    		// end back to 0.
    		if(checked){
    			animateTranslation(childView , initialOffset , maxOffset );
    		}else{
    			animateTranslation(childView , maxOffset , 0 );
    		}
    	}
		
		toggle();	
		
		
		
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Only sets the flag, with no animation and no change to the selected state.
		this.checked = checked;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		
	}

	
	public void animateTranslation(View targetView , int curValue , int targetValue){
		ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", new float[] { curValue, targetValue});
		animator.setDuration(150);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Reads checked when the 150 ms slide ends, so selected matches the latest flag.
				setSelected(checked);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
	}	

}
