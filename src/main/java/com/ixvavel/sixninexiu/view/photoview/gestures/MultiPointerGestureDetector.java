package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.ixvavel.sixninexiu.view.photoview.MotionEventCompat;

/**
 * Follows a single pointer id, so a drag keeps tracking one finger while others touch and lift.
 */
@TargetApi(5)
public class MultiPointerGestureDetector extends CupcakeGestureDetector
{
  private static final int INVALID_POINTER_ID = -1;
  private int activePointerId = -1;
  private int activePointerIndex = 0;

  public MultiPointerGestureDetector(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  float getActiveX(MotionEvent paramMotionEvent)
  {
    // If the stored index does not fit this event, for example -1, the first pointer's coordinates
    // are used instead.
    try
    {
      float f = paramMotionEvent.getX(this.activePointerIndex);
      return f;
    }
    catch (Exception localException)
    {
    }
    return paramMotionEvent.getX();
  }

  @Override
  float getActiveY(MotionEvent paramMotionEvent)
  {
    try
    {
      float f = paramMotionEvent.getY(this.activePointerIndex);
      return f;
    }
    catch (Exception localException)
    {
    }
    return paramMotionEvent.getY();
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // The low byte drops the pointer index bits. In this code, 6 is a secondary pointer going up.
    switch (0xFF & paramMotionEvent.getAction())
    {
    case 0:
      this.activePointerId = paramMotionEvent.getPointerId(0);
      break;
    case 1:
      this.activePointerId = -1;
      break;
    case 3:
      this.activePointerId = -1;
      break;
    case 6:
    {
      // when the active pointer goes up, continue with the other one
      int j = MotionEventCompat.getPointerIndex(paramMotionEvent.getAction());
      if (paramMotionEvent.getPointerId(j) == this.activePointerId)
      {
        int k;
        // Picks the other of the first two pointers: an index of 0 switches to 1, and anything
        // else switches to 0.
        if (j == 0)
          k = 1;
        else
          k = 0;
        this.activePointerId = paramMotionEvent.getPointerId(k);
        // Resetting the last position to the new pointer keeps the next move from reporting a
        // jump.
        this.lastX = paramMotionEvent.getX(k);
        this.lastY = paramMotionEvent.getY(k);
      }
      break;
    }
    default:
      break;
    }
    // The index is resolved after the switch so the superclass reads the pointer chosen for this
    // event. With no active id, pointer id 0 is looked up.
    int i;
    if (this.activePointerId != -1)
      i = this.activePointerId;
    else
      i = 0;
    this.activePointerIndex = paramMotionEvent.findPointerIndex(i);
    return super.onTouchEvent(paramMotionEvent);
  }
}
