package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory
{
  public static GestureDetector create(Context paramContext, OnGestureListener paramOnGestureListener)
  {
    int sdkVersion = Build.VERSION.SDK_INT;
    GestureDetector detector;
    // Chooses by API level: single-pointer below 5, multi-pointer from 5 to 7,
    // FroyoGestureDetector from 8 up.
    if (sdkVersion < Build.VERSION_CODES.ECLAIR)
      detector = new CupcakeGestureDetector(paramContext);
    else if (sdkVersion < Build.VERSION_CODES.FROYO)
      detector = new MultiPointerGestureDetector(paramContext);
    else
      detector = new FroyoGestureDetector(paramContext);
    // The listener is set before returning, so the first touch event can already report.
    detector.setOnGestureListener(paramOnGestureListener);
    return detector;
  }
}
