package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll content for a PtrFrameLayout; the frame pulls it down only while it is at its top.
 */
public class NSScrollView extends ScrollView {

    public NSScrollView(Context context) {
        super(context);
    }

    public NSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
