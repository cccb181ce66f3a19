package com.ixvavel.sixninexiu.view.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * An AbstractScroller backed by OverScroller, with overscroll ranges available.
 */
@TargetApi(9)
public class OverScrollerCompat extends AbstractScroller
{
  private boolean needsFinish = false;
  protected final OverScroller scroller;

  public OverScrollerCompat(Context paramContext)
  {
    this.scroller = new OverScroller(paramContext);
  }

  @Override
  public boolean computeScrollOffset()
  {
    // While needsFinish is set, one extra step is computed and discarded before the step that is
    // reported.
    if (this.needsFinish)
    {
      this.scroller.computeScrollOffset();
      this.needsFinish = false;
    }
    return this.scroller.computeScrollOffset();
  }

  @Override
  public void fling(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10)
  {
    this.scroller.fling(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8, paramInt9, paramInt10);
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
