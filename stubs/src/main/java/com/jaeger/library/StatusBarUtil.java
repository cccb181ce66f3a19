// Stand-in for Jaeger's StatusBarUtil (not served).
package com.jaeger.library;

import android.app.Activity;
import android.view.View;

import com.statusbar.util.StatusBarHelper;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        StatusBarHelper.setColor(activity, color, 0);
    }

    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        StatusBarHelper.setTranslucentForView(activity, needOffsetView);
    }

    public static void setLightMode(Activity activity) {
        StatusBarHelper.setLightMode(activity);
    }

    public static void setDarkMode(Activity activity) {
        StatusBarHelper.setDarkMode(activity);
    }
}
