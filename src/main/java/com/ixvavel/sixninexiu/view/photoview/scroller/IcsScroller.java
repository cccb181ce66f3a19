/*
 * Ice Cream Sandwich variant of the OverScroller wrapper; its computeScrollOffset calls the
 * inherited OverScroller once, without the pending-finish step.
 */
package com.ixvavel.sixninexiu.view.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends OverScrollerCompat
{
  public IcsScroller(Context context)
  {
    super(context);
  }

  @Override
  public boolean computeScrollOffset()
  {
    return this.scroller.computeScrollOffset();
  }
}
