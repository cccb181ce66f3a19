package com.ixvavel.sixninexiu.view.gestureimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.view.photoview.PhotoView;

/**
 * The photo preview's zoomable image: pinch, drag and double tap as in PhotoView; a tap goes to
 * its click listener.
 */
public class GestureImageView extends PhotoView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
