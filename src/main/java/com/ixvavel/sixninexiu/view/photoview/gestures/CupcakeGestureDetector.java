/*
 * Turns one pointer's touch stream into drag and fling callbacks. On down, onTouchEvent starts a
 * VelocityTracker and records the start point. Moves report deltas to the listener once the touch
 * slop is passed. On up, the tracked speed becomes a fling, and both up and cancel release the
 * tracker. getActiveX and getActiveY are the hooks a subclass overrides to read a different
 * pointer.
 */
package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector
  implements GestureDetector
{
  private static final String TAG = "CupcakeGestureDetector";
  private boolean dragging;
  /**
   * Package-visible so a subclass can move the last point when the tracked pointer changes.
   */
  float lastX;
  float lastY;
  protected OnGestureListener listener;
  /**
   * Both thresholds come from ViewConfiguration, so they are scaled for screen density.
   */
  final float minimumFlingVelocity;
  final float touchSlop;
  private VelocityTracker velocityTracker;

  public CupcakeGestureDetector(Context context)
  {
    ViewConfiguration configuration = ViewConfiguration.get(context);
    this.minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    this.touchSlop = configuration.getScaledTouchSlop();
  }

  /**
   * Coordinate hooks; here they read the event's default pointer.
   */
  float getActiveX(MotionEvent event)
  {
    return event.getX();
  }

  float getActiveY(MotionEvent event)
  {
    return event.getY();
  }

  @Override
  public boolean isDragging()
  {
    return this.dragging;
  }

  @Override
  public boolean isScaling()
  {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.velocityTracker = VelocityTracker.obtain();
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      this.lastX = getActiveX(event);
      this.lastY = getActiveY(event);
      this.dragging = false;
      break;
    case MotionEvent.ACTION_UP:
      if ((this.dragging) && (this.velocityTracker != null))
      {
        this.lastX = getActiveX(event);
        this.lastY = getActiveY(event);
        this.velocityTracker.addMovement(event);
        this.velocityTracker.computeCurrentVelocity(1000);
        float vX = this.velocityTracker.getXVelocity();
        float vY = this.velocityTracker.getYVelocity();
        // The 1000 unit makes velocity pixels per second. With vX -1200, vY 300 and a minimum of
        // 50, the larger magnitude 1200 passes, and onFling gets the negated values 1200 and -300.
        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minimumFlingVelocity)
          this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
      }
      if (this.velocityTracker != null)
      {
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
      break;
    case MotionEvent.ACTION_MOVE:
    {
      float x = getActiveX(event);
      float y = getActiveY(event);
      float dx = x - this.lastX;
      float dy = y - this.lastY;
      // dragging starts once the pointer has moved past the touch slop
      if (!this.dragging)
        this.dragging = Math.sqrt(dx * dx + dy * dy) >= this.touchSlop;
      // lastX and lastY only advance while dragging, so the slop is measured from the down point.
      // With a slop of 8, a move to 5 px stays idle, and a move to 9 px starts the drag and
      // reports 9. The listener is called without a null check, so it must be set first.
      if (this.dragging)
      {
        this.listener.onDrag(dx, dy);
        this.lastX = x;
        this.lastY = y;
        if (this.velocityTracker != null)
          this.velocityTracker.addMovement(event);
      }
      break;
    }
    case MotionEvent.ACTION_CANCEL:
      if (this.velocityTracker != null)
      {
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
      break;
    default:
      break;
    }
    // Every event, handled or not, is reported as consumed.
    return true;
  }

  @Override
  public void setOnGestureListener(OnGestureListener listener)
  {
    this.listener = listener;
  }
}
