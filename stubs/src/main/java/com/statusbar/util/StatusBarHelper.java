// Stand-in for the app's status bar helper (com.statusbar.util; the helper and compat copies call into this one).
// Colours or clears the status bar through the window, switches its icons between dark and light, and pushes the
// given views below the status bar where the content is drawn behind it.
package com.statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /** Status bar in color, darkened by alpha (0 = color as given, 255 = black). */
    public static void setColor(Activity activity, int color, int alpha) {
        float keep = 1 - alpha / 255f;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep)));
    }

    /** Content drawn behind a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        setTranslucentForView(activity, 0, null);
    }

    public static void setTranslucentForView(Activity activity, View needOffsetView) {
        setTranslucentForView(activity, 0, needOffsetView);
    }

    /** Content behind a status bar of black at alpha; needOffsetView (may be null) moves down by the bar's height. */
    public static void setTranslucentForView(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        applyTopOffset(activity, 0, needOffsetView);
    }

    public static void setImmersive(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    /** Transparent status bar with dark icons. */
    public static void applyStatusBarStyle(Activity activity) {
        setTranslucentStatus(activity);
        setLightMode(activity);
    }

    /** Collapsing header expanded: its picture is behind the bar, so the icons turn light. */
    public static void applyExpandedStyle(Activity activity) {
        setDarkMode(activity);
    }

    /** Collapsing header collapsed to the plain title bar: the icons turn dark. */
    public static void applyCollapsedStyle(Activity activity) {
        setLightMode(activity);
    }

    /** Dark status bar icons, for light backgrounds. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status bar icons, for dark backgrounds. */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Title bar grows by the status bar's height and keeps its content below the bar. */
    public static void fitTitleBar(Activity activity, View titleBar) {
        setTitleBarPadding(activity, titleBar);
    }

    /** Status bar's height as top padding; a fixed-height title bar grows by it, so its content keeps its room. */
    public static void setTitleBarPadding(Activity activity, View titleBar) {
        if (titleBar == null) {
            return;
        }
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += getStatusBarHeight(activity);
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(activity),
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** Moves view down by the status bar's height plus extra pixels (top margin). */
    public static void applyTopOffset(Activity activity, int extra, View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity) + extra;
            view.setLayoutParams(params);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
