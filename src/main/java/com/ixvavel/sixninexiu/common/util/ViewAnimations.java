/*
 * Static helpers that start one-shot animations on a view. Some use property animators
 * (ObjectAnimator, AnimatorSet) that really change translationY, alpha or rotation; others use
 * tween animations (RotateAnimation, AlphaAnimation) that change only how the view is drawn and
 * rely on fillAfter to keep the end pose. Several helpers set the view to GONE when their animator
 * ends. No state is shared between calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class ViewAnimations {

	
	/**
	 * Moves the view from translationY 0 to orgTranslate while fading it in from alpha 0, then
	 * plays a short 20-pixel bounce.
	 */
	public static void slideInWithFade(final View view, final float orgTranslate){

		final AnimatorSet set = new AnimatorSet();

		final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0,orgTranslate);
				animator.setDuration(300);
		final ObjectAnimator animatorBack = ObjectAnimator.ofFloat(view, "translationY",orgTranslate,orgTranslate+20);
				animatorBack.setDuration(100);
		
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		alphaAnimator.setDuration(300);
		
		set.play(animator).with(alphaAnimator);
		// A duration set on the AnimatorSet applies to every child, so both parts run exactly 300
		// ms.
		set.setDuration(300);
		set.start();
		
		//回弹效果
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Runs after the set ends; e.g. orgTranslate -200 slides 0 to -200, then -200 to
				// -180 over 100 ms.
				animatorBack.start();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	
	/**
	 * Turns 135 degrees about the view's center; rotateToClose starts at 135, so the two chain
	 * without a jump.
	 */
	public static void rotateToOpen(View view){
		RotateAnimation rotate = new RotateAnimation(
				0, 135, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(300);
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
	}
	
	public static void rotateToClose(View view){
		RotateAnimation rotate = new RotateAnimation(
				135, 0, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(300);
		rotate.setFillAfter(true);		
		view.startAnimation(rotate);
	}
	
	/**
	 * Runs 350 ms, while fadeOut runs 300 ms.
	 */
	public static void fadeIn(View view){
		AlphaAnimation alpha = new AlphaAnimation(0, 1f);
		alpha.setDuration(350);
		alpha.setFillAfter(true);
		view.startAnimation(alpha);
	}
	
	public static void fadeOut(View view){
		AlphaAnimation alpha = new AlphaAnimation(1f, 0);
		alpha.setDuration(300);
		alpha.setFillAfter(true);
		view.startAnimation(alpha);
	}
	
	/**
	 * The reverse of slideInWithFade: translationY goes from orgTranslate back to 0 while alpha
	 * drops to 0, then the view becomes GONE. A later slideInWithFade restores the view because it
	 * starts alpha from 0 again.
	 */
	public static void slideOutAndHide(final View view, float orgTranslate){
		final AnimatorSet set = new AnimatorSet();

		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", orgTranslate, 0);
		animator.setDuration(300);
		
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		alphaAnimator.setDuration(300);
		
		set.play(animator).with(alphaAnimator);
		set.setDuration(300);
		set.start();
		
		//结束后隐藏
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				view.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	
	@SuppressLint("NewApi")
	public static void spinWhileVisible(View view,final View visible,int repeatCount){
	        final ObjectAnimator anim = ObjectAnimator
	                .ofFloat(view, "rotation", 0f, 359f);
	        anim.setDuration(1000);
	        anim.setRepeatCount(repeatCount);
	        anim.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationCancel(Animator animation) {
	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {
	                visible.setVisibility(View.VISIBLE);
	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {
	                visible.setVisibility(View.GONE);
	            }
	        });
	        anim.start();
	}
	
	/**
	 * Always starts at 0 degrees, so a second call turns 0 to 180 again instead of going on to
	 * 360.
	 */
	public static void rotateHalfTurn(View view){
        final ObjectAnimator anim = ObjectAnimator
                .ofFloat(view, "rotation", 0f, 180f);
        anim.setDuration(280);
        anim.start();
	}
	
	/**
	 * Alpha stays at 0 after the view is set GONE, so whoever shows it again must restore alpha.
	 */
	public static void fadeOutAndHide(final View view){
        final ObjectAnimator animOut = ObjectAnimator
                .ofFloat(view, "alpha", 1f, 0f);
        animOut.setDuration(280);
        animOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animOut.start();
	}
}
