/*
 * Detects the soft keyboard from layout changes. The constructor registers the listener on the
 * root view's tree observer, and each global layout compares the root view height with the visible
 * window frame. Callbacks fire only when the tracked shown state flips, so repeated layouts with
 * the keyboard open do not repeat onKeyboardShown.
 */
package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘监听
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 布局
     */
    private final View rootView;
    /**
     * 是否显示软键盘
     */
    private boolean keyboardShown;
    /**
     * 键盘高度
     */
    private int keyboardHeight;
    /**
     * 各种监听事件
     */
    private final List<KeyboardVisibilityCallback> callbacks = new LinkedList<>();


    public KeyboardVisibilityListener(final View rootView) {
        this(rootView, false);

    }

    public KeyboardVisibilityListener(final View rootView, final boolean defaultToVisible) {
        this.rootView = rootView;
        // When true, the first layout that finds a small gap reports onKeyboardHidden instead of
        // staying silent.
        this.keyboardShown = defaultToVisible;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        //r will be populated with the coordinates of your view that area still visible.
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // The height hidden from the visible frame, e.g. root 1920 and frame 0 to 1080 give 840,
        // which counts as shown; a value of exactly 100 matches neither branch and leaves the
        // state unchanged.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        if (!keyboardShown && heightDiff > 100) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);

        } else if (keyboardShown && heightDiff < 100) {
            keyboardShown = false;

            notifyKeyboardHidden();
        }
    }

    public void setKeyboardShown(boolean keyboardShown) {
        // Changes the state without notifying, so the next layout compares against this value and
        // may fire a callback to correct it.
        this.keyboardShown = keyboardShown;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addCallback(final KeyboardVisibilityCallback listener) {
        callbacks.add(listener);
    }

    public void removeCallback(final KeyboardVisibilityCallback listener) {
        callbacks.remove(listener);
    }

    private void notifyKeyboardShown(final int keyboardHeight) {
        // Stored only here, so after the keyboard hides getKeyboardHeight still returns the last
        // shown height.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardVisibilityCallback l : callbacks) {
            if (l != null) {
                l.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardVisibilityCallback l : callbacks) {
            if (l != null) {
                l.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardVisibilityCallback {
        /**
         * 键盘显示
         *
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardShown(int keyboardHeight);

        /**
         * 键盘隐藏
         */
        void onKeyboardHidden();
    }
}
