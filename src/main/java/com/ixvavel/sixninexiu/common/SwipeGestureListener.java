/*
 * Reports horizontal flings to a SwipeCallback as left or right swipes. Touch events reach the
 * GestureDetector either through onTouch, when this object is a view's touch listener, or through
 * handleTouch. The detector calls back onFling, which checks horizontal travel against
 * minSwipeDistance and speed against minSwipeVelocity, and requires horizontal travel to exceed
 * vertical travel. setListener has to be called before a qualifying fling arrives.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements
        View.OnTouchListener {
    /**
     * Horizontal travel in pixels between the down and the up event that a swipe must exceed.
     */
    private int minSwipeDistance = 250;
    /**
     * Horizontal fling speed, in pixels per second as reported by GestureDetector, that a swipe
     * must exceed.
     */
    private int minSwipeVelocity = 800;
    private GestureDetector detector;
    private SwipeCallback listener;

    public SwipeGestureListener(Context mContext) {
        detector = new GestureDetector(mContext, this);
    }

    public boolean isLeftSwipeEnabled() {
        return false;
    }

    public boolean isRightSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent fromEvent, MotionEvent toEvent, float velocityX, float velocityY) {
        try {

            // Example: down at x=600, up at x=300, velocityX -1200 and 40 px of vertical travel
            // gives 300 > 250, 1200 > 800 and 300 > 40, so a left swipe. Travel has one sign, so
            // at most one of the two branches fires.
            if (fromEvent.getX() - toEvent.getX() > minSwipeDistance
                && Math.abs(velocityX) > minSwipeVelocity
                && Math.abs(fromEvent.getX() - toEvent.getX()) > Math.abs(fromEvent.getY() - toEvent.getY())) {
                listener.onSwipeLeft();
            }

            if (toEvent.getX() - fromEvent.getX() > minSwipeDistance
                && Math.abs(velocityX) > minSwipeVelocity
                && Math.abs(fromEvent.getX() - toEvent.getX()) > Math.abs(fromEvent.getY() - toEvent.getY())) {
                listener.onSwipeRight();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false reports the fling as not consumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true consumes every touch, so the view's own onTouchEvent, including click
        // handling, does not run.
        return true;
    }

    /**
     * If you're touching in a view that's already a ScrollView or similar, that will
     * take the touch event and the onTouch will never be called. Call this instead to
     * manually handle touch events. When swiping left or right, {@code listener}
     * will be notified.
     */
    public void handleTouch(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    public int getMinSwipeDistance() {
        return minSwipeDistance;
    }

    public void setMinSwipeDistance(int swipeDistance) {
        minSwipeDistance = swipeDistance;
    }

    public int getMinSwipeVelocity() {
        return minSwipeVelocity;
    }

    public void setMinSwipeVelocity(int swipeVelocity) {
        minSwipeVelocity = swipeVelocity;
    }

    public GestureDetector getDetector() {
        return detector;
    }

    /**
     * A replacement detector reports swipes only if it was built with this object as its listener.
     */
    public void setDetector(GestureDetector swipeGestureDetector) {
        detector = swipeGestureDetector;
    }

    public void setListener(SwipeCallback callback) {
        listener = callback;
    }

    public interface SwipeCallback {

        void onSwipeRight();

        void onSwipeLeft();
    }
}
