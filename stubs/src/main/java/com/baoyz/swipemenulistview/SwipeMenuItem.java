// Stand-in for baoyz SwipeMenuListView's SwipeMenuItem (obfuscated setters: b(Drawable) = setBackground,
// g(int) = setWidth, b(int) = setTitleSize, c(int) = setTitleColor).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    String title;
    Drawable background;
    int width;
    int titleSize = 14;
    int titleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void b(Drawable background) {
        this.background = background;
    }

    public void g(int width) {
        this.width = width;
    }

    public void b(int titleSize) {
        this.titleSize = titleSize;
    }

    public void c(int titleColor) {
        this.titleColor = titleColor;
    }
}
