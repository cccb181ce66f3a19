// Stand-in for the app's status bar helper (com.statusbar.helper copy); works through com.statusbar.util's.
package com.statusbar.helper;

import android.app.Activity;
import android.view.View;

public class StatusBarHelper {
    public static void setTranslucentForView(Activity activity, View needOffsetView) {
        com.statusbar.util.StatusBarHelper.setTranslucentForView(activity, needOffsetView);
    }

    public static void setImmersive(Activity activity) {
        com.statusbar.util.StatusBarHelper.setImmersive(activity);
    }

    public static void applyStatusBar(Activity activity) {
        com.statusbar.util.StatusBarHelper.applyStatusBar(activity);
    }
}
