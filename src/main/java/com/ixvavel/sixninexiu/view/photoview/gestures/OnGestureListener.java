/*
 * Callbacks a gesture detector fires: per-move drag deltas, a fling with start point and velocity,
 * and scale steps.
 */
package com.ixvavel.sixninexiu.view.photoview.gestures;

public abstract interface OnGestureListener
{
  public abstract void onDrag(float dx, float dy);

  public abstract void onFling(float startX, float startY, float velocityX, float velocityY);

  public abstract void onScale(float scaleFactor, float focusX, float focusY);
}
