// Stand-in for a second copy of Jaeger's StatusBarUtil under an obfuscated name: c = setTranslucentForImageView,
// e = setLightMode.
package com.a.a;

import android.app.Activity;
import android.view.View;

public class a {
    public static void c(Activity activity, View needOffsetView) {
        a_2.c(activity, needOffsetView);
    }

    public static void e(Activity activity) {
        a_2.e(activity);
    }
}
