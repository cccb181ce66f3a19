/*
 * Adapts android.widget.OverScroller to the AbstractScroller operations. Every call forwards to
 * the protected scroller field, which the ICS subclass also uses.
 */
package com.ixvavel.sixninexiu.view.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerCompat extends AbstractScroller
{
  /**
   * When set, the next computeScrollOffset first advances the scroller once and clears the flag,
   * then returns the result of a second call.
   */
  private boolean needsFinish = false;
  protected final OverScroller scroller;

  public OverScrollerCompat(Context context)
  {
    this.scroller = new OverScroller(context);
  }

  @Override
  public boolean computeScrollOffset()
  {
    if (this.needsFinish)
    {
      this.scroller.computeScrollOffset();
      this.needsFinish = false;
    }
    return this.scroller.computeScrollOffset();
  }

  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
  {
    // overX and overY give the range the fling may travel past the bounds before coming back.
    this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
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
