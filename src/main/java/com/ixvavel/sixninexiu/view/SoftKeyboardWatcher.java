package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the visible area of a view's window; when it shrinks by more than a quarter of the root
 * height the keyboard is shown, when it grows back it is hidden.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View view;
    private final List<OnKeyboardChangeListener> listeners = new ArrayList<>();
    private boolean shown;

    public SoftKeyboardWatcher(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(OnKeyboardChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int rootHeight = view.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        if (!shown && keyboardHeight > rootHeight / 4) {
            shown = true;
            for (OnKeyboardChangeListener l : listeners) {
                l.onKeyboardShown(keyboardHeight);
            }
        } else if (shown && keyboardHeight <= rootHeight / 4) {
            shown = false;
            for (OnKeyboardChangeListener l : listeners) {
                l.onKeyboardHidden();
            }
        }
    }
}
