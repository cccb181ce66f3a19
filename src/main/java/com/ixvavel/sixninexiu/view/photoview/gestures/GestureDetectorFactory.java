package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory
{
  public static GestureDetector create(Context paramContext, OnGestureListener paramOnGestureListener)
  {
    int i = Build.VERSION.SDK_INT;
    GestureDetector localObject;
    // Chooses by API level: single-pointer below 5, multi-pointer from 5 to 7,
    // FroyoGestureDetector from 8 up.
    if (i < 5)
      localObject = new CupcakeGestureDetector(paramContext);
    else if (i < 8)
      localObject = new MultiPointerGestureDetector(paramContext);
    else
      localObject = new FroyoGestureDetector(paramContext);
    // The listener is set before returning, so the first touch event can already report.
    localObject.setOnGestureListener(paramOnGestureListener);
    return localObject;
  }
}
