// Stand-in for the app's status bar helper (com.statusbar.compat copy); works through com.statusbar.util's.
package com.statusbar.compat;

import android.app.Activity;
import android.view.View;

public class StatusBarHelper {
    public static void adjustTitleView(Activity activity, View titleView) {
        com.statusbar.util.StatusBarHelper.setTitleBarPadding(activity, titleView);
    }

    public static void applyStatusBarStyle(Activity activity) {
        com.statusbar.util.StatusBarHelper.applyStatusBarStyle(activity);
    }
}
