package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow over a screen; the host context is taken for its signature only.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable, Context context) {
        super(contentView, width, height, focusable);
    }
}
