// Stand-in for Jaeger's StatusBarUtil under its obfuscated name: a = setColor, c = setTranslucentForImageView,
// e = setLightMode, f = setDarkMode.
package com.a.a;

import android.app.Activity;
import android.view.View;

import com.statusbar.util.StatusBarHelper;

public class a_2 {
    public static void a(Activity activity, int color) {
        StatusBarHelper.setColor(activity, color, 0);
    }

    public static void c(Activity activity, View needOffsetView) {
        StatusBarHelper.setTranslucentForView(activity, needOffsetView);
    }

    public static void e(Activity activity) {
        StatusBarHelper.setLightMode(activity);
    }

    public static void f(Activity activity) {
        StatusBarHelper.setDarkMode(activity);
    }
}
