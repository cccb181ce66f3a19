/*
 * Detects the soft keyboard by watching global layout passes of the activity's content view and
 * comparing the visible window height with the root view height. Each time the detected state
 * changes, it posts "act_key_show" or "act_key_hide" on MessageBus. The last reported state, the
 * last measured height and the last processed time are kept in fields, and the state starts as
 * hidden.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;

public class KeyboardVisibilityListener {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    private boolean keyboardShown = false;

    private long lastLayoutTime = 0;

    /**
     * The instance is reachable only through the layout listener it registers. The content frame
     * must already have a child, since the constructor reads child 0.
     */
    public static void attach(Activity activity) {
        new KeyboardVisibilityListener(activity);
    }

    private KeyboardVisibilityListener(final Activity activity) {
        FrameLayout layout = (FrameLayout) activity
                .findViewById(android.R.id.content);
        contentView = layout.getChildAt(0);
        contentView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                long curTime = System.currentTimeMillis();
                                // Layout passes within 300 ms of the last processed one are
                                // dropped; e.g. passes at 0, 200 and 350 ms are handled at 0 and
                                // 350 only, so a change seen only in a dropped pass waits for a
                                // later layout.
                                if (curTime - lastLayoutTime < 300) {
                                    return;
                                }
                                lastLayoutTime = curTime;

                                boolean isShown = isKeyboardVisible();
                                // Posts only on a change, so repeated layouts with the keyboard
                                // open send one message.
                                if (keyboardShown != isShown) {

                                    if (isShown) {
                                        MessageBus.getInstance().post(
                                                "act_key_show",
                                                Broadcaster.DEFAULT_TYPE, null);
                                    } else {
                                        MessageBus.getInstance().post(
                                                "act_key_hide",
                                                Broadcaster.DEFAULT_TYPE, null);
                                    }
                                    keyboardShown = isShown;
                                }
                            }
                        });
        contentParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }

    /**
     * Counts the keyboard as shown when more than a quarter of the root height is hidden, for
     * example root 1920 with 1200 visible gives 720 > 480. When the visible height equals the
     * previous call's value, it returns the state last reported.
     */
    private boolean isKeyboardVisible() {
        int curVisibleHeight = visibleFrameHeight();
        if (curVisibleHeight != lastVisibleHeight) {
            lastVisibleHeight = curVisibleHeight;
            int root = contentView.getRootView().getHeight();
            return (root - curVisibleHeight) > (root / 4);
        }
        return keyboardShown;
    }

    /**
     * The visible display frame excludes space covered by system windows such as the keyboard, so
     * its height shrinks while the keyboard is up.
     */
    private int visibleFrameHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
