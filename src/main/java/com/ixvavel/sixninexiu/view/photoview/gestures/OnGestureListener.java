package com.ixvavel.sixninexiu.view.photoview.gestures;

public abstract interface OnGestureListener
{
  public abstract void onDrag(float paramFloat1, float paramFloat2);

  /**
   * Takes the last position, then the two velocities, which the detectors here pass negated.
   */
  public abstract void onFling(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

  public abstract void onScale(float paramFloat1, float paramFloat2, float paramFloat3);
}
