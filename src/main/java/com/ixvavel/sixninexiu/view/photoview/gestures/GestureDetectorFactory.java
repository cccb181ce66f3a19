/*
 * Builds the gesture detector suited to the running SDK level and attaches the listener before
 * returning it, so callers get a ready detector.
 */
package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory
{
  public static GestureDetector create(Context context, OnGestureListener listener)
  {
    int sdkVersion = Build.VERSION.SDK_INT;
    GestureDetector detector;
    // Below ECLAIR (5) only one pointer is read, and levels 5 to 7 use the pointer-tracking
    // subclass.
    if (sdkVersion < Build.VERSION_CODES.ECLAIR)
      detector = new CupcakeGestureDetector(context);
    else if (sdkVersion < Build.VERSION_CODES.FROYO)
      detector = new MultiPointerGestureDetector(context);
    else
      detector = new FroyoGestureDetector(context);
    detector.setOnGestureListener(listener);
    return detector;
  }
}
