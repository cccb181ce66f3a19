package com.ixvavel.sixninexiu.lib.jazzypager;

import android.view.View;

/**
 * Sets a view's opacity, 0 transparent to 1 opaque.
 */
public final class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
