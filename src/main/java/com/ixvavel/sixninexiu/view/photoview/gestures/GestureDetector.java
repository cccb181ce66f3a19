/*
 * Common contract for touch detectors: each MotionEvent goes to onTouchEvent, drag and scale state
 * can be queried, and results go to the set OnGestureListener.
 */
package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.view.MotionEvent;

public abstract interface GestureDetector
{
  public abstract boolean isDragging();

  public abstract boolean isScaling();

  public abstract boolean onTouchEvent(MotionEvent paramMotionEvent);

  public abstract void setOnGestureListener(OnGestureListener paramOnGestureListener);
}
