/*
 * Floats symbol images up from the bottom of this layout, adding one new ImageView per addSymbol
 * call. init loads the two images and one shared set of layout params. onMeasure caches the layout
 * size. addSymbol picks the other image, adds the view and starts an animation built from that
 * cached size. The view pops in with alpha and scale, then moves along a path while fading out,
 * and it is removed from the layout when the animation ends.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.widget.PointEvaluator;

public class SymbolLayout extends RelativeLayout {
    /**
     * The two images that addSymbol alternates between, filled once in init.
     */
    private Drawable[] symbolDrawables;
    /**
     * Index of the image used by the last added symbol; -1 until the first addSymbol call.
     */
    private int currentIndex = -1;
    /**
     * One params object is shared by every symbol view, so all of them get the same size and
     * rules.
     */
    private RelativeLayout.LayoutParams symbolParams;
    private int symbolWidth;
    private int symbolHeight;
    /**
     * The last measured size, read whenever a move path is built; it stays 0 until the first
     * measure pass.
     */
    private int measuredWidth;
    private int measuredHeight;

    public SymbolLayout(Context context) {
        super(context);
        init();
    }

    public SymbolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SymbolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SymbolLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        symbolDrawables = new Drawable[2];
        Drawable symbolDrawable1 = getResources().getDrawable(R.drawable.video_symbol_1);
        Drawable symbolDrawable2 = getResources().getDrawable(R.drawable.video_symbol_2);
        symbolDrawables[0] = symbolDrawable1;
        symbolDrawables[1] = symbolDrawable2;
        // Both symbols are laid out at the first image's intrinsic size, so the second image is
        // fitted into that box.
        symbolWidth = symbolDrawable1.getIntrinsicWidth();
        symbolHeight = symbolDrawable1.getIntrinsicHeight();
        symbolParams = new RelativeLayout.LayoutParams(symbolWidth,symbolHeight);
        symbolParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        symbolParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        symbolParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void addSymbol(){
        final ImageView symbolView = new ImageView(getContext());

        // The first call (index -1) uses image 0, and later calls go 1, 0, 1 and so on.
        if(currentIndex==0){
            symbolView.setImageDrawable(symbolDrawables[1]);
            currentIndex = 1;
        }else if(currentIndex==1){
            symbolView.setImageDrawable(symbolDrawables[0]);
            currentIndex = 0;
        }else{
            symbolView.setImageDrawable(symbolDrawables[0]);
            currentIndex = 0;
        }
        symbolView.setLayoutParams(symbolParams);
        addView(symbolView);

        final Animator animator = createAnimator(symbolView);
        // When the whole set ends, the view is taken out of the layout and the set's listeners are
        // cleared.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(symbolView);
                animator.removeAllListeners();
                animator.cancel();
            }
        });
        animator.start();
    }

    private Animator createAnimator(View view){
        AnimatorSet fadeAnimator = createFadeScaleAnimator(view);
        ValueAnimator moveAnimator = createMoveAnimator(view);
        AnimatorSet set = new AnimatorSet();
        set.removeAllListeners();
        set.playSequentially(fadeAnimator);
        set.playSequentially(createRotateAnimator(view));
        // playSequentially(fade, move) starts the move only after the 200 ms pop-in has ended.
        set.playSequentially(fadeAnimator,moveAnimator);
        set.setTarget(view);
        return set;
    }

    private ObjectAnimator createRotateAnimator(View view){
        // Swings the view through keyframes from 0 up to 40 degrees and back down to 5, at 5 s per
        // pass.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view,ROTATION,0f,10f,15f,20f,25f,30f,35f,40f,35f,30f,15f,5f);
        rotateAnimator.setRepeatCount(100);
        rotateAnimator.setDuration(5000);
        return rotateAnimator;
    }

    private ValueAnimator createMoveAnimator(View view){
        // Moves from the bottom centre to a point up and to the left, through an evaluator built
        // from createStartPoint(2) and createEndPoint(1). Example: a 300x600 layout with a 60x60
        // symbol gives from (120, 540), to (80, 200), and evaluator points (0, 250) and (200,
        // 400).
        ValueAnimator mAnimator = ValueAnimator.ofObject(
                new PointEvaluator(createStartPoint(2),createEndPoint(1)),
                new PointF(( measuredWidth-symbolWidth)/2  , measuredHeight-symbolHeight),
                new PointF((measuredWidth-symbolWidth)/3 ,measuredHeight/3));
        mAnimator.addUpdateListener( new PositionUpdateListener( view ) );
        mAnimator.setTarget( view );
        mAnimator.setDuration( 5000 );
        // removeView does nothing for a view that is already gone, so this removal and the one in
        // addSymbol can both run.
        mAnimator.addListener(new RemoveViewOnEndListener(view));
        return mAnimator;
    }

    private AnimatorSet createFadeScaleAnimator(View view) {
        // Alpha and both scales go from 0.2 to 1 together, so the symbol grows in from a fifth of
        // its size.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, ALPHA, 0.2f,1f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, SCALE_X,0.2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, SCALE_Y, 0.2f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(fadeAnimator,scaleXAnimator,scaleYAnimator);
        animatorSet.setTarget(view);
        return animatorSet;
    }

    private PointF createStartPoint(int index){
        int area = measuredWidth >= 20 ? measuredWidth/3 : measuredWidth;
        PointF pointF = new PointF();
        pointF.x = 0f;
        // Integer division: with index 2 and a height of 600 this gives (600-100)/2 = 250.
        pointF.y = (measuredHeight-100)/index;
        return pointF;
    }

    private PointF createEndPoint(int index){
        int rightW = measuredWidth >= 20 ? measuredWidth/3 : measuredWidth;
        PointF pointF = new PointF();
        // The point is 100 px in from the right edge and 200 px above the bottom.
        pointF.x = measuredWidth-100;
        pointF.y = measuredHeight-200;
        return pointF;
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;
        public PositionUpdateListener(View view) {
            this.view = view;
        }
        public void onAnimationUpdate(ValueAnimator updatedAnimation) {
            PointF pointF = (PointF) updatedAnimation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY( pointF.y );
            float t = updatedAnimation.getAnimatedFraction();
            // Alpha falls as the fraction rises, so 0.25 gives 0.75 and the end gives 0. This
            // overrides the alpha of 1 left by the pop-in.
            view.setAlpha(1 - t);
        }
    }

    private class RemoveViewOnEndListener extends AnimatorListenerAdapter {
        private View view;

        public RemoveViewOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(view);
        }
    }
}
