/*
 * Adapts android.widget.Scroller to the AbstractScroller operations, forwarding each call to one
 * Scroller built from the context.
 */
package com.ixvavel.sixninexiu.view.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

public class LegacyScroller extends AbstractScroller
{
  private final Scroller scroller;

  public LegacyScroller(Context context)
  {
    this.scroller = new Scroller(context);
  }

  @Override
  public boolean computeScrollOffset()
  {
    return this.scroller.computeScrollOffset();
  }

  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
  {
    // Scroller has no overscroll, so overX and overY are not passed on and the fling ends within
    // the min and max bounds.
    this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
  }

  @Override
  public void forceFinished(boolean finished)
  {
    this.scroller.forceFinished(finished);
  }

  @Override
  public int getCurrX()
  {
    return this.scroller.getCurrX();
  }

  @Override
  public int getCurrY()
  {
    return this.scroller.getCurrY();
  }

  @Override
  public boolean isFinished()
  {
    return this.scroller.isFinished();
  }
}
