package com.ixvavel.sixninexiu.common.listener;

import android.view.KeyEvent;

/**
 * A game room fragment hosted by ZodiacActivity, which hands it every key press.
 */
public interface GameHost {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
