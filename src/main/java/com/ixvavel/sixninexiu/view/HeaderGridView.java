package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the guard and badge dialogs; it shows all its rows, like InnerGridView.
 */
public class HeaderGridView extends InnerGridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
