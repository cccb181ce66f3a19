/*
 * Adds a view to an activity's window manager as a covering layer, with a click listener that
 * decides how the layer goes away: removed at once, only hidden, or after swapping one child view
 * for another. Each of these methods casts the context to Activity, so any other Context throws
 * ClassCastException. getScreenWidth is a separate helper that reads the default display's width.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class WindowUtils {

    /**
     *  展示并在点击时移除
     */
    public static void showOverlayRemoveOnClick(final Context context, final View view) {

        final WindowManager windowManager = ((Activity) context).getWindowManager();

        // These params only size the view itself; the window manager uses the params built below,
        // whose default constructor also sets full width and height.
        view.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        // The second format assignment is the one in effect, so the layer uses RGBA_8888.
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        // FLAG_NOT_FOCUSABLE sends key events such as back to the activity window underneath
        // rather than to this layer.
        params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(view, params);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                // After removeView the view is detached, so this listener cannot run a second time
                // against a view that is no longer added.
                windowManager.removeView(view);
            }
        });
    }

    /**
     *  覆盖层显示, 点击时隐藏
     */
    public static void showOverlayHideOnClick(final Context context, final View view) {

        final WindowManager windowManager = ((Activity) context).getWindowManager();

        view.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.format = PixelFormat.RGBA_8888;
        params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(view, params);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is only set to GONE and stays added to the window manager; the caller
                // must remove it to detach it.
                view.setVisibility(View.GONE);

            }
        });
    }

    /**
     *  覆盖层显示, 点击时先切换子视图, 再次点击时消失
     */
    public static void showToggleOverlay(final Context context, final View overlay,
            final View first, final View second, final OnCompleteCallback callback) {

        final WindowManager windowManager = ((Activity) context).getWindowManager();

        overlay.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(overlay, params);

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click, while first is visible, hides first and shows second. Any later
                // click, or the first click if first starts hidden, takes the else branch.
                if (first.getVisibility() == View.VISIBLE) {
                    first.setVisibility(View.GONE);
                    second.setVisibility(View.VISIBLE);
                } else {
                    overlay.setVisibility(View.GONE);
                    // Removal and onDone happen only when a callback was passed and the caller has
                    // set the overlay activated; otherwise the overlay stays attached but GONE.
                    if (callback != null && overlay.isActivated()) {
                        windowManager.removeView(overlay);
                        callback.onDone();
                    }
                }
            }
        });
    }

    public static int getScreenWidth(Context context) {
        // This returns the default display's current width in pixels, so the value changes with
        // orientation.
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    /**
     * showToggleOverlay calls onDone right after it removes the overlay.
     */
    public static interface OnCompleteCallback {
        void onDone();
    }

}
