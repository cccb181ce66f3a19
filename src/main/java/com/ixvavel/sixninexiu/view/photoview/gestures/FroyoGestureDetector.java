/*
 * Each touch event goes first to a ScaleGestureDetector and then to the superclass's drag and
 * fling handling. isScaling reports whether a pinch is in progress, and the attacher's onDrag uses
 * it to skip moving the image.
 */
package com.ixvavel.sixninexiu.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch scaling, reported through onScale, to the multi-pointer drag and fling detection.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends MultiPointerGestureDetector {

    private final ScaleGestureDetector scaleDetector;

    public FroyoGestureDetector(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped so that it never reaches the listener's
                // matrix. Returning false also tells the detector to keep accumulating from the
                // last handled event.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
