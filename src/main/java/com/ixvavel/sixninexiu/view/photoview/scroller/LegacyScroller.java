package com.ixvavel.sixninexiu.view.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

/**
 * A fallback on the plain Scroller, which has no overscroll support.
 */
public class LegacyScroller extends AbstractScroller
{
  private final Scroller scroller;

  public LegacyScroller(Context paramContext)
  {
    this.scroller = new Scroller(paramContext);
  }

  @Override
  public boolean computeScrollOffset()
  {
    return this.scroller.computeScrollOffset();
  }

  @Override
  public void fling(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10)
  {
    // The last two arguments, the overscroll ranges, are dropped because Scroller.fling takes only
    // eight.
    this.scroller.fling(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8);
  }

  @Override
  public void forceFinished(boolean paramBoolean)
  {
    this.scroller.forceFinished(paramBoolean);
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
