package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scrolling parent: an ExpandListView, which measures all its rows.
 */
public class InnerListView extends ExpandListView {

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
