/*
 * Extends the single-pointer detector to follow one chosen pointer through multi-touch. Before
 * handing each event to the parent, onTouchEvent updates the active pointer id from the action. It
 * then converts that id to this event's pointer index, which the overridden coordinate hooks read.
 */
package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.ixvavel.sixninexiu.view.photoview.MotionEventCompat;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends CupcakeGestureDetector
{
  private static final int INVALID_POINTER_ID = -1;
  private int activePointerId = INVALID_POINTER_ID;
  /**
   * The active pointer's index in the current event. It is recomputed on every event because
   * indices shift as pointers go down and up.
   */
  private int activePointerIndex = 0;

  public MultiPointerGestureDetector(Context context)
  {
    super(context);
  }

  @Override
  float getActiveX(MotionEvent event)
  {
    try
    {
      return event.getX(this.activePointerIndex);
    }
    catch (Exception localException)
    {
    }
    // Any exception from the indexed read falls back to the event's first pointer.
    return event.getX();
  }

  @Override
  float getActiveY(MotionEvent event)
  {
    try
    {
      return event.getY(this.activePointerIndex);
    }
    catch (Exception localException)
    {
    }
    return event.getY();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The low byte drops the pointer index bits.
    switch (MotionEvent.ACTION_MASK & event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.activePointerId = event.getPointerId(0);
      break;
    case MotionEvent.ACTION_UP:
      this.activePointerId = INVALID_POINTER_ID;
      break;
    case MotionEvent.ACTION_CANCEL:
      this.activePointerId = INVALID_POINTER_ID;
      break;
    case MotionEvent.ACTION_POINTER_UP:
    {
      // when the active pointer goes up, continue with the other one
      int pointerIndex = MotionEventCompat.getPointerIndex(event.getAction());
      if (event.getPointerId(pointerIndex) == this.activePointerId)
      {
        int newPointerIndex;
        if (pointerIndex == 0)
          newPointerIndex = 1;
        else
          newPointerIndex = 0;
        this.activePointerId = event.getPointerId(newPointerIndex);
        // Moving the last point onto the remaining pointer keeps the next move's delta from
        // jumping by the gap between the two fingers.
        this.lastX = event.getX(newPointerIndex);
        this.lastY = event.getY(newPointerIndex);
      }
      break;
    }
    default:
      break;
    }
    int pointerId;
    // With no active pointer, as after up or cancel, pointer id 0 is looked up instead.
    if (this.activePointerId != INVALID_POINTER_ID)
      pointerId = this.activePointerId;
    else
      pointerId = 0;
    this.activePointerIndex = event.findPointerIndex(pointerId);
    return super.onTouchEvent(event);
  }
}
